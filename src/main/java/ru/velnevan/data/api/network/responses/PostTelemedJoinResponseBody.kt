/*
 * Types the response data as RoomInfo, passing success (default false) and data (default null) to
 * BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.RoomInfo

class PostTelemedJoinResponseBody(
    success: Boolean = false,
    data: RoomInfo? = null
) : BaseResponse<RoomInfo>(
    data = data,
    success = success
)
