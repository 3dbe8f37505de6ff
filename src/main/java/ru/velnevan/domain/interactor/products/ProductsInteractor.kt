/*
 * Declares cold flows that load one product, optionally tied to an order, and the profile's
 * product list.
 */
package ru.velnevan.domain.interactor.products

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProfileProduct

interface ProductsInteractor {
    fun getProduct(productId: Long, orderId: Long? = null): Flow<Product>
    fun getProfileProducts(): Flow<List<ProfileProduct>>
}
