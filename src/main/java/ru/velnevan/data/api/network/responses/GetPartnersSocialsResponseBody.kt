/*
 * Forwards a SupportSocial list and the success flag to BaseResponse; if the list is omitted, data
 * stays null, not empty.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.SupportSocial

class GetPartnersSocialsResponseBody(
    success: Boolean = false,
    data: List<SupportSocial>? = null
) : BaseResponse<List<SupportSocial>>(data = data, success = success)
