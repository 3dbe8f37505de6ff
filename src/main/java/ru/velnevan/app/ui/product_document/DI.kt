/*
 * Koin factories that build a new documents view model and mapper on each request.
 */
package ru.velnevan.app.ui.product_document

import org.koin.dsl.module

val productDocumentsScreenModule = module {
    factory { ProductDocumentsViewModel(get(), get(), get()) }
    factory { DocumentToPresModelMapper() }
}
