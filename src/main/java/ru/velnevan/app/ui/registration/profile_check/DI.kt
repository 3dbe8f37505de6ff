/*
 * Registers a Koin module for the profile-check registration screen. It has a view model
 * definition that pulls a phone string and ten collaborators from the container, and a factory for
 * the field mapper that the view model receives. Every get call must find a matching definition or
 * parameter when the view model is first requested, or resolution fails at that point.
 */
package ru.velnevan.app.ui.registration.profile_check

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.domain.interactor.phone.PhoneInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager

val profileCheckRegistrationScreenModule = module {
    // viewModel ties the instance to its owner's ViewModel lifecycle, so a screen recreated after
    // a configuration change keeps the same instance instead of building a new one.
    viewModel {
        ProfileCheckRegistrationViewModel(
            phone = get<String>(),
            dialogsManager = get<DialogsManager>(),
            userInteractor = get<UserInteractor>(),
            showSupportPhonesService = get<ShowSupportPhonesService>(),
            flavorsProvider = get<FlavorsProvider>(),
            translationInteractor = get<TranslationInteractor>(),
            resalesInteractor = get<ResalesInteractor>(),
            dateTimeFormatter = get<DateTimeFormatterManager>(),
            phoneInteractor = get<PhoneInteractor>(),
            userSession = get<UserSession>(),
            profileFieldToPresModelMapper = get<ProfileFieldToPresModelMapper>()
        )
    }

    // factory builds a fresh mapper on every resolution; the mapper holds no state, so no sharing
    // is needed.
    factory {
        ProfileFieldToPresModelMapper()
    }
}
