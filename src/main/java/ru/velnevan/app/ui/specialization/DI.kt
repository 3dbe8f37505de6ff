/*
 * Registers the specialization screen's view model with Koin, so each screen gets a
 * SpecializationViewModel built from shared interactors, the user session and the clinic filter
 * manager.
 */
package ru.velnevan.app.ui.specialization

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.specializations.SpecializationsInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager

val specializationScreenModule = module {

    viewModel {
        // The unnamed Long is the reception type id that SpecializationScreen supplies through
        // parametersOf when it requests this view model.
        SpecializationViewModel(
            get<Long>(),
            specializationsInteractor = get<SpecializationsInteractor>(),
            resaleInteractor = get<ResalesInteractor>(),
            clinicFilterRepository = get<ClinicFilterManager>(),
            userSession = get<UserSession>(),
            translationInteractor = get<TranslationInteractor>()
        )
    }
}
