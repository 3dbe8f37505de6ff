/*
 * Wraps one InfoAboutUs payload in BaseResponse, with success defaulting to false and data to
 * null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.InfoAboutUs

class GetPartnerAboutResponseBody(
    success: Boolean = false,
    data: InfoAboutUs? = null
) : BaseResponse<InfoAboutUs>(data = data, success = success)
