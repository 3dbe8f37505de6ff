/*
 * Registers a Koin module so the photo source popup can get its SelectPhotoSourceViewModel through
 * the viewModel delegate.
 */
package ru.velnevan.app.ui.source_picker

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val selectPhotoSourcePopupModule: Module = module {
    viewModel { SelectPhotoSourceViewModel() }
}
