/*
 * Koin module for the file addition screen; each factory builds a new instance on every request.
 */
package ru.velnevan.app.ui.file.file_addition

import org.koin.dsl.module

val fileAdditionScreenModule = module {
    factory {
        // Each get() resolves one of the nine constructor arguments by type from the Koin
        // container.
        FileAdditionViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    factory { FileTypeToPresModelMapper() }
    factory { FileModelToPresModelMapper() }
}
