/*
 * Registers a Koin module that builds the medcard-selection view model from four runtime
 * parameters plus injected services, and supplies the mapper it uses.
 */
package ru.velnevan.app.ui.select_medcard

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.domain.interactor.medcards.MedcardInteractor

val selectMedcardPopupModule = module {
    // Parameters are destructured by position, so callers must pass them in exactly this order.
    viewModel { (createButtonSubTitle: String?, ageGroup: SelectMedcardPopup.AgeGroup?, receptionType: Boolean, medcardId: Long?) ->
        SelectMedcardViewModel(
            createButtonSubTitle,
            ageGroup,
            receptionType,
            medcardId,
            get<MedcardInteractor>(),
            get<DialogsManager>(),
            get<MedcardsToPresModelMapper>(),
        )
    }

    factory {
        MedcardsToPresModelMapper()
    }
}
