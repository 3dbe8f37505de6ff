/*
 * Wraps a nullable Telecheckup list, the same payload type as GetTelecheckupsResponseBody, with
 * success defaulting to false and data to null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Telecheckup

class GetTelecheckupsCompletedResponseBody(
    success: Boolean = false,
    data: List<Telecheckup>? = null
) : BaseResponse<List<Telecheckup>>(data = data, success = success)
