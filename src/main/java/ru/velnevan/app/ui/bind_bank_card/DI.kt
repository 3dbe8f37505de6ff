package ru.velnevan.app.ui.bind_bank_card

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.domain.interactor.bank.BankInteractor

/**
 * Koin module supplying the screen's view model with a BankInteractor.
 */
val bindBankCardScreenModule = module {
    viewModel {
        BindBankCardViewModel(
            get<BankInteractor>()
        )
    }
}
