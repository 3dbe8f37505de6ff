/*
 * Types a response carrying a DoctorInfo list and forwards data then success by position. The
 * defaults are null and false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DoctorInfo

class PostDoctorsIdReceptionTypesResponseBody(
    success: Boolean = false,
    data: List<DoctorInfo>? = null
): BaseResponse<List<DoctorInfo>>(data, success)
