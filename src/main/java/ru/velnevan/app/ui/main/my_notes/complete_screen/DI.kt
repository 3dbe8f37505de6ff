/*
 * Koin module for the completed-consultations screen, where every entry is a factory, so each
 * resolution builds a fresh instance. The view model's interactors are expected from other
 * modules, while the three mappers are provided here.
 */
package ru.velnevan.app.ui.main.my_notes.complete_screen

import org.koin.dsl.module
import ru.velnevan.app.ui.main.my_notes.DatePresModelMapper
import ru.velnevan.app.ui.main.my_notes.TelechackupToPresModelMapper
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.user.UserInteractor

val completeConsultationScreenModule = module {
    // Arguments are resolved by type and passed positionally, so their order must match the view
    // model constructor's parameter order.
    factory { CompleteConsultationViewModel(
        get<UserInteractor>(),
        get<TelecheckupInteractor>(),
        get<OrdersInteractor>(),
        get<MedcardInteractor>(),
        get<PromoCodeInteractor>(),
        get<TelechackupToPresModelMapper>(),
        get<CompletedConsultationToPresModelMapper>(),
        get<DatePresModelMapper>(),
        get<ResalesInteractor>()
    ) }
    // Factories mean each view model gets its own mapper instances; none are shared between
    // screens.
    factory { TelechackupToPresModelMapper() }
    factory { CompletedConsultationToPresModelMapper() }
    factory { DatePresModelMapper() }
}
