/*
 * Wraps one optional ProductInfo object rather than a list, with success false and data null by
 * default.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ProductInfo

class GetShopProductsIdResponseBody(
    success: Boolean = false,
    data: ProductInfo? = null
) : BaseResponse<ProductInfo>(data = data, success = success)
