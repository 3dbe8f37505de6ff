/*
 * Koin module supplying the shop screen's view model, built from injected interactors, managers
 * and session, plus the two mappers it uses to build presentation models.
 */
package ru.velnevan.app.ui.main.shop

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.refresh_id.RefreshId

val shopMainFragmentModule = module {
    // The nullable category id comes from parameters given at injection time and becomes the
    // preselected category; null means no preselection.
    viewModel { (id: Long?) ->
        ShopMainViewModel(
            preSelectedCategoryId = id,
            shopInteractor = get<ShopInteractor>(),
            userSession = get<UserSession>(),
            mainScreenContentService = get<MainScreenNavigateManager>(),
            promoCodeInteractor = get<PromoCodeInteractor>(),
            clinicInteractor = get<ClinicInteractor>(),
            dialogsManager = get<DialogsManager>(),
            refreshId = get<RefreshId>(),
            shopProductToPresModelMapper = get<ShopProductToPresModelMapper>(),
            productsCategoryToPresModelMapper = get<ProductsCategoryToPresModelMapper>()
        )
    }

    // A factory definition gives a new mapper instance on every lookup rather than one shared
    // instance.
    factory {
        ShopProductToPresModelMapper()
    }

    factory {
        ProductsCategoryToPresModelMapper()
    }
}
