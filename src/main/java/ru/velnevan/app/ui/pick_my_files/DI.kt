/*
 * Registers with Koin the PickMyFilesViewModel, built from four resolved dependencies, and a
 * mapper created anew for each request.
 */
package ru.velnevan.app.ui.pick_my_files

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val pickMyFilesScreenModule = module {
    viewModel {
        PickMyFilesViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }
    factory {
        FileMetadataToPresModelMapper()
    }
}
