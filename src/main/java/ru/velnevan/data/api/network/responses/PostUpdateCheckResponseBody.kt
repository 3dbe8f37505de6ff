/*
 * Types the response data as UpdateCheck, passing success (default false) and data (default null)
 * to BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.UpdateCheck

class PostUpdateCheckResponseBody(
    success: Boolean = false,
    data: UpdateCheck? = null
) : BaseResponse<UpdateCheck>(
    data = data,
    success = success
)
