package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AppointmentCancellationReason

/**
 * Binds BaseResponse to a list of AppointmentCancellationReason; when omitted, success defaults to
 * false and data to null.
 */
class GetAppointmentCancellationReasonsBody(
    success: Boolean = false,
    data: List<AppointmentCancellationReason>? = null,
): BaseResponse<List<AppointmentCancellationReason>>(
    data = data,
    success = success,
)
