/*
 * Types the response data as Answer, passing success (default false) and data (default null) to
 * BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Answer

class SymptomCheckerInitResponseBody(
    success: Boolean = false,
    data: Answer? = null
) : BaseResponse<Answer>(
    data = data,
    success = success
)
