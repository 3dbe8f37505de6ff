/*
 * Types a response carrying BasketInfo, passed to BaseResponse by name. Omitted arguments give
 * false and null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.BasketInfo

class PostBasketAddSlotResponseBody(
    success: Boolean = false,
    data: BasketInfo? = null
): BaseResponse<BasketInfo>(data = data, success = success)
