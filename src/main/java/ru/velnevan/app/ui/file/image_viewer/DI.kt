/*
 * Koin module giving the image viewer view model, built from five resolved dependencies, plus a
 * per-request mapper.
 */
package ru.velnevan.app.ui.file.image_viewer

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.ui.main.files.FileMetadataToPresModelMapper

val fileImageScreenModule = module {
    viewModel { FileImageViewModel(get(), get(), get(), get(), get()) }

    factory { FileMetadataToPresModelMapper() }
}
