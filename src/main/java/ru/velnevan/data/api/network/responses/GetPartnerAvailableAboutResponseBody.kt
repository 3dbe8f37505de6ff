/*
 * Wraps one AvailableInfoAboutUs payload; success defaults to false and data to null, and both are
 * passed to BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AvailableInfoAboutUs

class GetPartnerAvailableAboutResponseBody(
    success: Boolean = false,
    data: AvailableInfoAboutUs? = null
) : BaseResponse<AvailableInfoAboutUs>(data = data, success = success)
