/*
 * Types the response data as PromoCodeActivate, passing success (default false) and data (default
 * null) to BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.PromoCodeActivate

class PostPromoCodeActivateResponseBody(
    success: Boolean = false,
    data: PromoCodeActivate? = null
) : BaseResponse<PromoCodeActivate>(
    data = data,
    success = success
)
