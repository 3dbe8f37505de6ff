/*
 * Types a response carrying a ProfileField list and hands it to BaseResponse by name. Omitted
 * arguments give false and null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ProfileField

class GetUserFieldsResponseBody(
    success: Boolean = false,
    data: List<ProfileField>? = null
): BaseResponse<List<ProfileField>>(data = data, success = success)
