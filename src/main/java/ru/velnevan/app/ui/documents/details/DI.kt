/*
 * Registers a Koin factory that builds a new DocumentDetailsViewModel, with four resolved
 * dependencies, per request.
 */
package ru.velnevan.app.ui.documents.details

import org.koin.dsl.module

val documentDetailsScreenModule = module {

    factory {
        DocumentDetailsViewModel(get(), get(), get(), get())
    }
}
