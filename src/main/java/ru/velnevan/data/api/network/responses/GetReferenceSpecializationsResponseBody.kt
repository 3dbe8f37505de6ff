/*
 * Forwards a nullable SpecializationDetails list and the success flag to BaseResponse; they
 * default to null and false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.SpecializationDetails

class GetReferenceSpecializationsResponseBody(
    success: Boolean = false,
    data: List<SpecializationDetails>? = null
) : BaseResponse<List<SpecializationDetails>>(data = data, success = success)
