/*
 * Types the response data as a list of DoctorInfo, passing success (default false) and data
 * (default null) to BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DoctorInfo

class PostTelecheckupsStepsIdConsultationDoctorDoctorIdResponseBody(
    success: Boolean = false,
    data: List<DoctorInfo>? = null
) : BaseResponse<List<DoctorInfo>>(
    data = data,
    success = success
)
