/*
 * Passes a nullable SupportMail list and the success flag to BaseResponse, which default to null
 * and false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.SupportMail

class GetPartnersEmailsResponseBody(
    success: Boolean = false,
    data: List<SupportMail>? = null
) : BaseResponse<List<SupportMail>>(data = data, success = success)
