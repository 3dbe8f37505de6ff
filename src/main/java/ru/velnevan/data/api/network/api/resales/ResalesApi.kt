/*
 * Declares the Retrofit calls for resale banners: a GET for the banner list and a POST that
 * records a view of one banner by its id.
 */
package ru.velnevan.data.api.network.api.resales

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetResalesBannersResponseBody

interface ResalesApi {

    @GET("resales/banners")
    fun getResalesBanners(): Call<GetResalesBannersResponseBody>

    @POST("resales/banner/{id}/view")
    fun postResalesBannerIdView(@Path("id") id: Long): Call<EmptyResponseBody>
}
