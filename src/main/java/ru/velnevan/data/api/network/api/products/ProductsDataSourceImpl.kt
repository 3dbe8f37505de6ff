/*
 * Turns the product calls into plain values: each method runs its call through
 * executeWithResponse, then throws a bare Exception if the response is unsuccessful or carries no
 * data, and otherwise returns that data.
 */
package ru.velnevan.data.api.network.api.products

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.ProfileProduct

internal class ProductsDataSourceImpl(private val productsApi: ProductsApi) : ProductsDataSource,
    RetrofitDataSource {

    override fun loadProfileProductsFromServer(): List<ProfileProduct> {
        val response = executeWithResponse { productsApi.getProducts() }

        if (!response.success) {
            throw Exception()
        }

        return response.data ?: throw Exception()
    }

    override fun loadProductFromServer(productId: Long, orderId: Long?): Product {
        // A null order id becomes 0, so the order_id path segment always gets a number.
        val response = executeWithResponse { productsApi.getProduct(productId, orderId ?: 0) }

        if (!response.success) {
            throw Exception()
        }

        return response.data ?: throw Exception()
    }


}
