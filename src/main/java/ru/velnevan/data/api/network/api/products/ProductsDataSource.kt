/*
 * Contract for loading profile products and a single product from the server, returning plain
 * values rather than wrapped results.
 */
package ru.velnevan.data.api.network.api.products

import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProfileProduct

interface ProductsDataSource {
    fun loadProfileProductsFromServer(): List<ProfileProduct>
    fun loadProductFromServer(productId: Long, orderId: Long?): Product
}
