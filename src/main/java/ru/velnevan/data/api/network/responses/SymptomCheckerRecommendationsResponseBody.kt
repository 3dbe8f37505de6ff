/*
 * Types the response data as Result, passing success (default false) and data (default null) to
 * BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Result

class SymptomCheckerRecommendationsResponseBody(
    success: Boolean = false,
    data: Result? = null
) : BaseResponse<Result>(
    data = data,
    success = success
)
