/*
 * Passes a nullable Relationship list to BaseResponse, with success defaulting to false when not
 * supplied.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Relationship

class GetRelationshipsResponseBody(
    success: Boolean = false,
    data: List<Relationship>? = null
) : BaseResponse<List<Relationship>>(data = data, success = success)
