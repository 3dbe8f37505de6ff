/*
 * Types a response carrying BasketInfo. It has the same payload type and defaults as
 * PostBasketAddSlotResponseBody.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.BasketInfo

class PostBasketAddDutySlotResponseBody(
    success: Boolean = false,
    data: BasketInfo? = null
): BaseResponse<BasketInfo>(data = data, success = success)
