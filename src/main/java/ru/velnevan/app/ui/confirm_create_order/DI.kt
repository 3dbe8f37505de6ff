/*
 * Registers a Koin module for the order-confirmation popup, holding its view model and the mappers
 * it uses. Every binding is a factory, so each injection builds a fresh instance.
 */
package ru.velnevan.app.ui.confirm_create_order

import org.koin.dsl.module

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.data.api.network.models.ConfirmCreateOrder

val confirmCreateOrderPopupModule = module {

    factory {
        // Each argument is resolved from the Koin graph when this factory runs, so every type
        // requested must be registered in some loaded module or creation fails at runtime.
        ConfirmCreateOrderViewModel(
            confirmCreateOrder = get<ConfirmCreateOrder>(),
            analyzesInteractor = get(),
            dialogsManager = get<DialogsManager>(),
            ordersInteractor = get(),
            translationInteractor = get(),
            startActivitiesManager = get(),
            telecheckupInteractor = get(),
            mainScreenContentService = get(),
            basketInteractor = get(),
            orderInfoToPresModelMapper = get(),
            communicationInteractor = get(),
            userSession = get(),
            googleCalendarManager = get(),
            labInfoToPresModelMapper = get(),
            orderResultsToPresModelMapper = get()
        )
    }

    factory { OrderInfoToPresModelMapper() }
    factory { LabInfoToPresModelMapper() }
    factory { OrderResultsToPresModelMapper() }
    factory { CommunicationMapper() }
}
