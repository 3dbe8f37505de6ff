/*
 * Declares the Retrofit endpoints for the product list and for one product addressed by a product
 * id and an order id.
 */
package ru.velnevan.data.api.network.api.products

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

import ru.velnevan.data.api.network.responses.GetProductResponseBody
import ru.velnevan.data.api.network.responses.GetProductsResponseBody

interface ProductsApi {
    @GET("products")
    fun getProducts(): Call<GetProductsResponseBody>

    /**
     * Both ids fill path segments; the data source passes 0 as the order id when it has none.
     */
    @GET("products/{id}/{order_id}")
    fun getProduct(
        @Path("id") id: Long,
        @Path("order_id") orderId: Long? = null
    ): Call<GetProductResponseBody>
}
