/*
 * Types the response data as ProductBuyInfo, passing success (default false) and data (default
 * null) to BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ProductBuyInfo

class PostShopProductsBuyInfoResponseBody(
    success: Boolean = false,
    data: ProductBuyInfo? = null
) : BaseResponse<ProductBuyInfo>(
    data = data,
    success = success
)
