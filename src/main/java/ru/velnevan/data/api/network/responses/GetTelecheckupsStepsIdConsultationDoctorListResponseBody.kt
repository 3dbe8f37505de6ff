/*
 * Wraps a nullable Doctor list in BaseResponse; omitted arguments give success false and data
 * null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Doctor

class GetTelecheckupsStepsIdConsultationDoctorListResponseBody(
    success: Boolean = false,
    data: List<Doctor>? = null
) : BaseResponse<List<Doctor>>(data = data, success = success)
