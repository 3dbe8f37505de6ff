/*
 * Types a response carrying ConsultationResults, passed as data then success. The defaults are
 * null and false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ConsultationResults

class GetUserOrdersIdResultResponseBody(
    success: Boolean = false,
    data: ConsultationResults? = null
): BaseResponse<ConsultationResults>(data, success)
