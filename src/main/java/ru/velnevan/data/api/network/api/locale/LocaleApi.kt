/*
 * Declares the Retrofit call that fetches the localization response with a GET to locale.
 */
package ru.velnevan.data.api.network.api.locale

import retrofit2.Call
import retrofit2.http.GET

import ru.velnevan.data.api.network.responses.GetLocaleResponseBody

/**
 * API локализации
 */
interface LocaleApi {
    @GET("locale")
    fun getLocale(): Call<GetLocaleResponseBody>
}
