/*
 * Wraps a nullable ReceptionType list; constructing with no arguments gives success false and data
 * null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ReceptionType

class GetReceptionTypeListResponseBody(
    success: Boolean = false,
    data: List<ReceptionType>? = null
) : BaseResponse<List<ReceptionType>>(data = data, success = success)
