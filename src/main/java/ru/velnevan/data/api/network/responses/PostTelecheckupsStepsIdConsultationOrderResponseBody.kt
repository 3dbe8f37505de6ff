/*
 * Types the response data as CreateOrder, passing success (default false) and data (default null)
 * on to BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.CreateOrder

class PostTelecheckupsStepsIdConsultationOrderResponseBody(
    success: Boolean = false,
    data: CreateOrder? = null
) : BaseResponse<CreateOrder>(
    data = data,
    success = success
)
