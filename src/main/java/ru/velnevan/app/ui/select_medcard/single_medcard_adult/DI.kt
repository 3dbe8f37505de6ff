/*
 * Koin module for adult medcard selection: the view model takes the interactor, dialogs manager
 * and mapper from the graph, and the factory builds a new mapper on every request.
 */
package ru.velnevan.app.ui.select_medcard.single_medcard_adult

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.domain.interactor.medcards.MedcardInteractor

val selectAdultMedcardPopupModule: Module = module {
    viewModel {
        SelectAdultMedcardViewModel(
                get<MedcardInteractor>(),
                get<DialogsManager>(),
                get<MedcardsToPresModelMapper>()
        )
    }

    factory {
        MedcardsToPresModelMapper()
    }
}
