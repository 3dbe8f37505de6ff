package ru.velnevan.app.ui.enter_promo_code

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The remaining two arguments are resolved from the Koin graph by type.
 */
val enterPromoCodeScreenModule = module() {
    // The first three constructor arguments come from the parameters passed by the caller
    viewModel { (documentUuid: Long?, documentId: Long?, usedPromoCodes: List<Long>?) ->
        EnterPromoCodeViewModel(
            documentUuid,
            documentId,
            usedPromoCodes,
            get(),
            get()
        )
    }
}
