/*
 * Registers the sign-up view model with the Koin viewModel DSL, plus the widget mapper it needs as
 * a factory. Every other dependency, from the interactors to UserSession, FlavorsProvider,
 * DialogsManager and UpdateService, is declared in other modules.
 */
package ru.velnevan.app.ui.main.sign_up

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.update.UpdateService
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.main_screen.MainScreenInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.stories.StoriesInteractor
import ru.velnevan.domain.interactor.timezone.TimezoneInterceptor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor

/**
 * Koin module for the sign-up screen; its view model takes every dependency from the container, so
 * each must be declared in some loaded module.
 */
val signUpMainFragmentModule = module {
    // Scoped to the requesting fragment or activity, so the view model survives configuration
    // changes.
    viewModel {
        // All sixteen dependencies are resolved when the view model is first created, not when the
        // module loads, so a missing definition throws only when the screen opens. The explicit
        // type arguments fix which definition each named parameter gets; for example,
        // timezoneRepository receives the TimezoneInterceptor definition and partnerRepository the
        // ClinicInteractor one. A later request from the same owner reuses the existing view model
        // without resolving anything.
        SignUpViewModel(
            medcardInteractor = get<MedcardInteractor>(),
            translationInteractor = get<TranslationInteractor>(),
            userSession = get<UserSession>(),
            userInteractor = get<UserInteractor>(),
            mainScreenInteractor = get<MainScreenInteractor>(),
            storiesInteractor = get<StoriesInteractor>(),
            dialogsManager = get<DialogsManager>(),
            promoCodeInteractor = get<PromoCodeInteractor>(),
            timezoneRepository = get<TimezoneInterceptor>(),
            partnerRepository = get<ClinicInteractor>(),
            flavorsProvider = get<FlavorsProvider>(),
            signUpWidgetMapper = get(),
            resalesInteractor = get<ResalesInteractor>(),
            basketInteractor = get<BasketInteractor>(),
            ordersInteractor = get<OrdersInteractor>(),
            updateService = get<UpdateService>()
        )
    }
    // factory gives each view model a new mapper instead of a shared singleton, and supplies the
    // untyped get() for signUpWidgetMapper.
    factory { SignUpWidgetMapper() }
}
