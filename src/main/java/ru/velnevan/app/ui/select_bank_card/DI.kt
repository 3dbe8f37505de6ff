/*
 * Registers the Koin bindings of the bank card selection screen: its view model, and the mapper
 * that turns bank cards into presentation models.
 */
@file:JvmName("DIKt")

package ru.velnevan.app.ui.select_bank_card

import org.koin.dsl.module

/**
 * Visible only inside this Kotlin module. The view model is bound with factory rather than
 * viewModel, so each request builds a new instance and none is kept per owner.
 */
internal val selectBankCardScreenModule = module {

    // The four parameters must be passed in this order when the view model is requested; the
    // remaining six are resolved from the container.
    factory { (source: PriceSource, price: Long?, priceText: String?, clinicId: Long?) ->

        SelectBankCardViewModel(
                source,
                price,
                priceText,
                clinicId,
                get(),
                get(),
                get(),
                get(),
                get(),
                get()
        )

    }

    // A new mapper for each injection.
    factory { BankCardToPresModelMapper() }

}
