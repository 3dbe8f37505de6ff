/*
 * Wraps a nullable ResaleCard list; omitted arguments give BaseResponse success false and data
 * null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ResaleCard

class GetResalesBannersResponseBody(
    success: Boolean = false,
    data: List<ResaleCard>? = null
) : BaseResponse<List<ResaleCard>>(data = data, success = success)
