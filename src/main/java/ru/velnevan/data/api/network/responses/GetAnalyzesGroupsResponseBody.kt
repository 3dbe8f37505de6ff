package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalysisGroup

/**
 * Binds BaseResponse to a nullable list of AnalysisGroup, so null data and an empty list stay
 * distinct.
 */
class GetAnalyzesGroupsResponseBody(
    success: Boolean = false,
    data: List<AnalysisGroup>? = null,
): BaseResponse<List<AnalysisGroup>>(
    data = data,
    success = success,
)
