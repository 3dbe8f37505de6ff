/*
 * Koin module for the product card screen. The view model takes each dependency from the container
 * by type, and the mappers are factories, so every injection gets a new instance.
 */
package ru.velnevan.app.ui.main.shop.productcard

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.documents.DocumentShortInfoToPresModelMapper
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.document.DocumentInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager

val productCardScreenModule = module {

    // A Long product id must be resolvable when this view model is created, and the argument order
    // must match the ProductCardViewModel constructor.
    viewModel { ProductCardViewModel(get<Long>(), get<ShopInteractor>(), get<DialogsManager>(), get<MainScreenNavigateManager>(), get<UserSession>(), get<DocumentInteractor>(), get<StartActivitiesManager>(), get<ShopProductToPresModelMapper>()) }
    factory { ShopProductToPresModelMapper() }
    factory { DocumentShortInfoToPresModelMapper() }
}
