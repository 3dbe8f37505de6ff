package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalysisDetails

/**
 * Binds BaseResponse to AnalysisDetails and forwards data and success by name to the base
 * constructor.
 */
class GetAnalyzesIdResponseBody(
    success: Boolean = false,
    data: AnalysisDetails? = null,
): BaseResponse<AnalysisDetails>(
    data = data,
    success = success,
)
