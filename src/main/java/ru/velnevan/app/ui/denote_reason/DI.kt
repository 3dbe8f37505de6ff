/*
 * Koin module that builds a fresh DenoteReasonViewModel on every request; the orderId for it is
 * resolved through get() from the parameters the popup passes.
 */
package ru.velnevan.app.ui.denote_reason

import org.koin.dsl.module

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.domain.interactor.orders.OrdersInteractor

val denoteReasonPopupModule = module {
    factory {
        DenoteReasonViewModel(
            orderId = get(),
            dialogsManager = get(),
            ordersInteractor = get()
        )
    }
}
