/*
 * Koin module for the PIN entry screen: it builds EnterPinCodeViewModel with eight dependencies
 * resolved through get(), and registers the mapper it needs.
 */
package ru.velnevan.app.ui.pin.enter

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val enterPinCodeScreenModule = module {
    viewModel {
        EnterPinCodeViewModel(
            pinCodeManager = get(),
            dialogsManager = get(),
            translationInteractor = get(),
            userSession = get(),
            medcardInteractor = get(),
            biometricService = get(),
            assistantInteractor = get(),
            profileToPresModelMapper = get()
        )

    }
    // As a factory, a new mapper is built on each resolution, including the one above for
    // profileToPresModelMapper.
    factory {
        ProfileToPresModelMapper()
    }
}
