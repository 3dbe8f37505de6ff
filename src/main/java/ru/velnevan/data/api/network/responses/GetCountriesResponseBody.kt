package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Country

/** Страны. */
class GetCountriesResponseBody(success: Boolean = false, data: List<Country>? = null) :
    BaseResponse<List<Country>?>(data, success)
