package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Analysis

/**
 * Binds BaseResponse to a list of Analysis and passes both arguments through unchanged.
 */
class GetAnalyzesResponseBody(
    success: Boolean = false,
    data: List<Analysis>? = null,
): BaseResponse<List<Analysis>>(
    data = data,
    success = success,
)
