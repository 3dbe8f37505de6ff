/*
 * Retrofit declaration of a GET request to banners, yielding an unexecuted Call.
 */
package ru.velnevan.data.api.network.api.banners

import retrofit2.Call
import retrofit2.http.GET

import ru.velnevan.data.api.network.responses.GetBannersResponseBody

interface BannersApi {
    @GET("banners")
    fun getBanners(): Call<GetBannersResponseBody>
}
