/*
 * Declares the Koin wiring for the documents screen's mapper and view model.
 */
package ru.velnevan.app.ui.documents

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val documentsScreenModule = module {

    factory { DocumentShortInfoToPresModelMapper() }

    // Parameters are taken by position, so their order must match the parametersOf call in
    // DocumentsScreen.
    viewModel { (productId: Long?, partnerId: Long?, slotId: Long?, source: String, filter: String?) ->
        DocumentsViewModel(
            productId,
            partnerId,
            slotId,
            source,
            filter,
            get(),
            get(),
            get()
        )
    }
}
