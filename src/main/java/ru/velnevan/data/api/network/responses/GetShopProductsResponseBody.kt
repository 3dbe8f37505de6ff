/*
 * Forwards a nullable ShopProductShortInfo list and the success flag to BaseResponse; they default
 * to null and false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ShopProductShortInfo

class GetShopProductsResponseBody(
    success: Boolean = false,
    data: List<ShopProductShortInfo>? = null
) : BaseResponse<List<ShopProductShortInfo>>(data = data, success = success)
