/*
 * Registers a Koin module that builds the planned-consultation view model from twelve injected
 * dependencies and supplies its three mappers as factories, so each view-model creation gets fresh
 * mapper instances.
 */
package ru.velnevan.app.ui.main.my_notes.planned_screen

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.ui.main.my_notes.DatePresModelMapper
import ru.velnevan.app.ui.main.my_notes.TelechackupToPresModelMapper
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.user.UserInteractor

val plannedConsultationScreenModule = module {

    // Koin's viewModel definition ties the instance to the Android ViewModel lifecycle, so it
    // survives configuration changes; each get() fails at creation if no definition for its type
    // is loaded.
    viewModel {
        val userInteractor = get<UserInteractor>()
        val telecheckupInteractor = get<TelecheckupInteractor>()
        val shopInteractor = get<ShopInteractor>()
        // Arguments are positional, so their order must match the constructor's parameter list.
        PlannedConsultationViewModel(
            userInteractor,
            telecheckupInteractor,
            get<BasketInteractor>(),
            get<OrdersInteractor>(),
            shopInteractor,
            get<PromoCodeInteractor>(),
            get<MedcardInteractor>(),
            get<TelechackupToPresModelMapper>(),
            get<PlannedConsultationToPresModelMapper>(),
            get<DatePresModelMapper>(),
            get<ResalesInteractor>(),
            get<AnalyzesInteractor>()
        )
    }

    // factory returns a new mapper on every resolution rather than a shared singleton.
    factory { TelechackupToPresModelMapper() }
    factory { PlannedConsultationToPresModelMapper() }
    factory { DatePresModelMapper() }
}
