/*
 * Types a response carrying a Consultation list, passed as data then success. The defaults are
 * null and false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Consultation

class GetUserOrdersScheduledResponseBody(
    success: Boolean = false,
    data: List<Consultation>? = null
): BaseResponse<List<Consultation>>(data, success)
