/*
 * Types the response data as RegionData, passing success (default false) and data (default null)
 * to BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.RegionData

class PostRegionResponseBody(
    success: Boolean = false,
    data: RegionData? = null
) : BaseResponse<RegionData>(
    data = data,
    success = success
)
