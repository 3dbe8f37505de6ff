/*
 * Koin module for the product screen: it creates a new mapper for each request and builds a
 * ProductViewModel from runtime parameters, the injected interactors and that mapper.
 */
package ru.velnevan.app.ui.product

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.interactor.products.ProductsInteractor

val productScreenModule = module {
    // The caller must pass productId and then a nullable purchaseId as parameters, in that order.
    viewModel { (productId: Long, purchaseId: Long?) ->
        ProductViewModel(
            productId,
            purchaseId,
            get<ProductsInteractor>(),
            get<FavoriteInteractor>(),
            get<ProductToPresModelMapper>()
        )
    }

    factory { ProductToPresModelMapper() }
}
