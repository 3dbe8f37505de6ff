/*
 * Koin module for the medcard selection screen. Each request builds a new view model from two Long
 * parameters and the injected interactors, and each request also gets a new mapper.
 */
package ru.velnevan.app.ui.select_medcards_for_product

import org.koin.dsl.module
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor

val selectMedcardsForProductScreenModule = module {
    // Parameters bind by position, so callers must pass productId first and planId second.
    factory { (productId: Long, planId: Long) ->
        SelectMedcardsForProductViewModel(
            productId,
            planId,
            get<ShopInteractor>(),
            get<TranslationInteractor>(),
            get<MedcardInteractor>(),
            get<ProductMedcardsInfoToPresModelMapper>()
        )
    }

    factory { ProductMedcardsInfoToPresModelMapper() }
}
