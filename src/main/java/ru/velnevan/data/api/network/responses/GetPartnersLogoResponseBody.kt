/*
 * Holds one optional PartnerLogo rather than a list; omitted arguments default to success false
 * and data null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.PartnerLogo

class GetPartnersLogoResponseBody(
    success: Boolean = false,
    data: PartnerLogo? = null
) : BaseResponse<PartnerLogo>(data = data, success = success)
