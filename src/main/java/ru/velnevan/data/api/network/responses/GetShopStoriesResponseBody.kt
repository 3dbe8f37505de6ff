/*
 * Wraps a nullable Stories list; omitted arguments leave success false and data null rather than
 * an empty list.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Stories

class GetShopStoriesResponseBody(
    success: Boolean = false,
    data: List<Stories>? = null
) : BaseResponse<List<Stories>>(data = data, success = success)
