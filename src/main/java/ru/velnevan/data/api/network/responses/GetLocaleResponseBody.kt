/*
 * Response carrying a list of Language entries, both arguments optional.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Language

class GetLocaleResponseBody(success: Boolean = false, data: List<Language>? = null) :
    BaseResponse<List<Language>?>(data, success)
