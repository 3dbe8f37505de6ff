package ru.velnevan.domain.interactor.products

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.products.ProductsDataSource
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProfileProduct

class ProductsInteractorImpl(
    private val productsDataSource: ProductsDataSource
) : ProductsInteractor {
    override fun getProduct(productId: Long, orderId: Long?): Flow<Product> = flow {
        // A null orderId is sent as 0, as the path needs a value. Each collector
        // triggers its own server request.
        emit((productsDataSource.loadProductFromServer(productId, orderId ?: 0)))
    }

    override fun getProfileProducts(): Flow<List<ProfileProduct>> = flow {
        emit((productsDataSource.loadProfileProductsFromServer()))
    }
}
