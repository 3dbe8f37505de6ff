/*
 * Carries a nullable Gender list to BaseResponse, with success false and data null by default.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Gender

class GetSexListResponseBody(
    success: Boolean = false,
    data: List<Gender>? = null
) : BaseResponse<List<Gender>>(data = data, success = success)
