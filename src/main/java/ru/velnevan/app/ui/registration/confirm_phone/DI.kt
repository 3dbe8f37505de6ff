/*
 * Registers the confirm-phone view model with Koin, resolving the phone string and each dependency
 * from the container.
 */
package ru.velnevan.app.ui.registration.confirm_phone

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val confirmPhoneRegistrationScreenModule = module {
    viewModel {
        ConfirmPhoneRegistrationViewModel(
            phone = get(),
            dialogsManager = get(),
            timer = get(),
            get()
        )
    }
}
