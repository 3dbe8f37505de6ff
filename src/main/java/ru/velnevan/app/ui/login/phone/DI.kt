/*
 * Registers LoginViewModel with Koin, resolving each of its six constructor dependencies from the
 * container through get().
 */
package ru.velnevan.app.ui.login.phone

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val loginPhoneScreenModule = module {

    viewModel {
        LoginViewModel(
            phoneInteractor = get(),
            dialogsManager = get(),
            countriesInteractor = get(),
            translationInteractor = get(),
            showSupportPhonesService = get(),
            userSession = get(),
        )
    }

}
