/*
 * Types the response data as AuthData, passing success (default false) and data (default null) to
 * BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AuthData

class PostUserAuthAnonymousResponseBody(
    success: Boolean = false,
    data: AuthData? = null
) : BaseResponse<AuthData>(
    data = data,
    success = success
)
