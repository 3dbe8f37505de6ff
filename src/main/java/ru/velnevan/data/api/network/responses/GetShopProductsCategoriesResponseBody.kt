/*
 * Forwards a nullable ShopProductCategory list and the success flag to BaseResponse; they default
 * to null and false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ShopProductCategory

class GetShopProductsCategoriesResponseBody(
    success: Boolean = false,
    data: List<ShopProductCategory>? = null
) : BaseResponse<List<ShopProductCategory>>(data = data, success = success)
