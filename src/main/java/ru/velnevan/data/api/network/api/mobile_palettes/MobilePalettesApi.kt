/*
 * Declares a Retrofit GET call to mobile-palettes that returns the palette settings response body.
 */
package ru.velnevan.data.api.network.api.mobile_palettes

import retrofit2.Call
import retrofit2.http.GET

import ru.velnevan.data.api.network.responses.GetMobilePaletteResponseBody

interface MobilePalettesApi {

    @GET("mobile-palettes")
    fun getMobilePalettes(): Call<GetMobilePaletteResponseBody>
}
