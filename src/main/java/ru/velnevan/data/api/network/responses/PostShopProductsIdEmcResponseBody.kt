/*
 * Types the response data as Product, passing success (default false) and data (default null) to
 * BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Product

class PostShopProductsIdEmcResponseBody(
    success: Boolean = false,
    data: Product? = null
) : BaseResponse<Product>(
    data = data,
    success = success
)
