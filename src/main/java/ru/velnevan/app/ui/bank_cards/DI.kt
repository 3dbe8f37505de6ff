/*
 * Koin wiring for the bank cards screen; the mapper is a factory, so each request builds a new
 * instance.
 */
package ru.velnevan.app.ui.bank_cards

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val bankCardsScreenModule = module {
    viewModel {
        BankCardsViewModel(
            bankCardsInteractor = get(),
            bankCardToPresModelMapper = get(),
            dialogsManager = get()
        )
    }
    factory {
        BankCardToPresModelMapper()
    }
}
