/*
 * Carries a nullable AppointmentType list to BaseResponse, with success defaulting to false and
 * data to null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AppointmentType

class GetSpecializationIdResponseBody(
    success: Boolean = false,
    data: List<AppointmentType>? = null
) : BaseResponse<List<AppointmentType>>(data = data, success = success)
