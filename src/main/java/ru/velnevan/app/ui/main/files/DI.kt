/*
 * Registers FilesMainViewModel, whose ten arguments are resolved from the container, plus a mapper
 * built anew on each request.
 */
package ru.velnevan.app.ui.main.files

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val filesMainScreenModule = module {
  viewModel {
    FilesMainViewModel(
      get(),
      get(),
      get(),
      get(),
      get(),
      get(),
      get(),
      get(),
      get(),
      get(),
    )
  }

  factory { FileMetadataToPresModelMapper() }
}
