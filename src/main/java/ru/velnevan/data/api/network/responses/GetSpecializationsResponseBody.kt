/*
 * Wraps a nullable Specialization list; with no arguments, success is false and data is null
 * rather than an empty list.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Specialization

class GetSpecializationsResponseBody(
    success: Boolean = false,
    data: List<Specialization>? = null
) : BaseResponse<List<Specialization>>(data = data, success = success)
