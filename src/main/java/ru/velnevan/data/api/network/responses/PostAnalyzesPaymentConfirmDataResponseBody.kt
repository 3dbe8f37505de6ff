/*
 * Types a response carrying an AnalyzesOrder. It shares its payload type and defaults with
 * PostAnalyzesPaymentResponseBody.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalyzesOrder

class PostAnalyzesPaymentConfirmDataResponseBody(
    success: Boolean = false,
    data: AnalyzesOrder? = null
): BaseResponse<AnalyzesOrder>(data = data, success = success)
