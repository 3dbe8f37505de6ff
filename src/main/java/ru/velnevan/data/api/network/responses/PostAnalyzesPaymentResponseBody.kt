/*
 * Types a response carrying an AnalyzesOrder and passes it to BaseResponse by name. The defaults
 * are false and null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalyzesOrder

class PostAnalyzesPaymentResponseBody(
    success: Boolean = false,
    data: AnalyzesOrder? = null
): BaseResponse<AnalyzesOrder>(data = data, success = success)
