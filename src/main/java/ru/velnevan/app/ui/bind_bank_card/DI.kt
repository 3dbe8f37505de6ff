package ru.velnevan.app.ui.bind_bank_card

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.domain.interactor.bank.BankInteractor

/**
 * Koin module supplying the screen's view model with a BankInteractor and a DialogsManager.
 */
val bindBankCardScreenModule = module {
    viewModel {
        BindBankCardViewModel(
            get<BankInteractor>(),
            get<DialogsManager>()
        )
    }
}
