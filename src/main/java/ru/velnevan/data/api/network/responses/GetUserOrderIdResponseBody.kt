/*
 * Types a response carrying ConsultationDetails, passed to BaseResponse by position. Omitted
 * arguments give false and null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ConsultationDetails

class GetUserOrderIdResponseBody(
    success: Boolean = false,
    data: ConsultationDetails? = null
): BaseResponse<ConsultationDetails>(data, success)
