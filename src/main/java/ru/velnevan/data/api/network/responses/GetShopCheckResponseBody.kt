/*
 * Wraps one optional ShopData object; by default success is false and data is null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ShopData

class GetShopCheckResponseBody(
    success: Boolean = false,
    data: ShopData? = null
) : BaseResponse<ShopData>(data = data, success = success)
