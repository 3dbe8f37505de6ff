package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalyzesOrder

/**
 * Binds BaseResponse to AnalyzesOrder; with no arguments it yields null data and success false.
 */
class GetAnalyzesOrderIdResponseBody(
    success: Boolean = false,
    data: AnalyzesOrder? = null,
): BaseResponse<AnalyzesOrder>(
    data = data,
    success = success,
)
