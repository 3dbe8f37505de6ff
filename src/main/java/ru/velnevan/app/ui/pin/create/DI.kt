/*
 * Registers a Koin module that builds the create-PIN view model and resolves each constructor
 * dependency from the container by type; named arguments let the order differ from the
 * constructor's.
 */
package ru.velnevan.app.ui.pin.create

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val createPinCodeScreenModule = module {

    viewModel {
        CreatePinCodeViewModel(
            pinCodeManager = get(),
            dialogsManager = get(),
            resalesInteractor = get(),
            assistantInteractor = get(),
            shopInteractor = get(),
            userSession = get()
        )
    }

}
