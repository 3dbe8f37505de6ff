/*
 * Carries a nullable SupportPhone list into BaseResponse; if the list is omitted, data stays null
 * rather than empty.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.SupportPhone

class GetPartnersContactsResponseBody(
    success: Boolean = false,
    data: List<SupportPhone>? = null
) : BaseResponse<List<SupportPhone>>(data = data, success = success)
