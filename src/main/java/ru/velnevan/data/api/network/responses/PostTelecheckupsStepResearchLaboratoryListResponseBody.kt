/*
 * Types the response data as a list of Laboratory, passing success (default false) and data
 * (default null) to BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Laboratory

class PostTelecheckupsStepResearchLaboratoryListResponseBody(
    success: Boolean = false,
    data: List<Laboratory>? = null
) : BaseResponse<List<Laboratory>>(
    data = data,
    success = success
)
