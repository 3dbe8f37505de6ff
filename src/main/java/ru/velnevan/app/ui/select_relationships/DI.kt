/*
 * Registers the Koin bindings of the relationship selection popup: its view model, which receives
 * an optional sex code as a parameter, and a mapper built fresh for each request.
 */
package ru.velnevan.app.ui.select_relationships

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectRelationshipsPopupModule = module {
    // The sex code, possibly null, is passed as a parameter when the view model is requested.
    viewModel { (codeSex: String?) ->
        SelectRelationshipsViewModel(
            codeSex = codeSex,
            relationshipsInteractor = get(),
            relationshipsToPresModelMapper = get()
        )
    }
    // factory builds a new mapper on each request.
    factory { RelationshipsToPresModelMapper() }
}
