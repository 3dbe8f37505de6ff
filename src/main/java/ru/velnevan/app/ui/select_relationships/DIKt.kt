package ru.velnevan.app.ui.select_relationships

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val selectRelationshipsPopupModule = module {
    // The relationship title is passed as a parameter when the view model is requested.
    viewModel { (relationshipTitle: String) ->
        SelectRelationshipsViewModel(
            relationshipTitle = relationshipTitle,
            relationshipsInteractor = get(),
            regionsToPresModelMapper = get()
        )
    }
    // factory builds a new mapper on each request.
    factory { RelationshipsToPresModelMapper() }
}
