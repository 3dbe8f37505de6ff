/*
 * Types the response data as OrderInfo, passing success (default false) and data (default null) on
 * to BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.OrderInfo

class PostTelecheckupsStepsIdConsultationOrderConfirmResponseBody(
    success: Boolean = false,
    data: OrderInfo? = null
) : BaseResponse<OrderInfo>(
    data = data,
    success = success
)
