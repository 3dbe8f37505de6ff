/*
 * Declares one Retrofit GET for translations, passing the locale as the code query parameter.
 */
package ru.velnevan.data.api.network.api.translations

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

import ru.velnevan.data.api.network.responses.GetTranslationsResponseBody

interface TranslationsApi {

    @GET("translations")
    fun getTranslations(@Query("code") locale : String) : Call<GetTranslationsResponseBody>

}
