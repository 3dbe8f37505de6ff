/*
 * Wraps a nullable Region list; with no arguments, success is false and data is null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Region

class GetRegionResponseBody(
    success: Boolean = false,
    data: List<Region>? = null
) : BaseResponse<List<Region>>(data = data, success = success)
