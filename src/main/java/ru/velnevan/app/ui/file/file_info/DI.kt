/*
 * Koin module that builds FileInfoViewModel from five resolved dependencies and creates a new
 * mapper on every request.
 */
package ru.velnevan.app.ui.file.file_info

import org.koin.dsl.module
import org.koin.androidx.viewmodel.dsl.viewModel

val fileInfoScreenModule = module {

    viewModel {
        FileInfoViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory { FileMetadataToPresModelMapper() }

}
