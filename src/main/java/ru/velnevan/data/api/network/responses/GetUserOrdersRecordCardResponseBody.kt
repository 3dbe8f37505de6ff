/*
 * Types a response carrying a ConsultationCard list. Omitted arguments leave success false and
 * data null before reaching BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ConsultationCard

class GetUserOrdersRecordCardResponseBody(
    success: Boolean = false,
    data: List<ConsultationCard>? = null
): BaseResponse<List<ConsultationCard>>(data, success)
