/*
 * Koin module that registers EnterPromoCodeRegistrationViewModel and resolves all four of its
 * constructor dependencies from the Koin container.
 */
package ru.velnevan.app.ui.registration.promo_code

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val enterPromoCodeRegistrationScreenModule = module {

    viewModel {
        EnterPromoCodeRegistrationViewModel(
            dialogsManager = get(),
            promoCodeInteractor = get(),
            userSession = get(),
            showSupportPhonesService = get()
        )
    }

}
