/*
 * Types a response carrying ConsultationCancel, passed as data then success. These default to null
 * and false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ConsultationCancel

class PostCancelOrderResponseBody(
    success: Boolean = false,
    data: ConsultationCancel? = null
): BaseResponse<ConsultationCancel>(data, success)
