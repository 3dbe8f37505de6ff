package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalysisLaboratory

/**
 * Binds BaseResponse to a list of AnalysisLaboratory; data stays null when no list is supplied.
 */
class GetAnalyzesLaboratoriesMapResponseBody(
    success: Boolean = false,
    data: List<AnalysisLaboratory>? = null,
): BaseResponse<List<AnalysisLaboratory>>(
    data = data,
    success = success,
)
