/*
 * Declares the Retrofit GET for the sex list, whose path ends with a trailing slash.
 */
package ru.velnevan.data.api.network.api.sex

import retrofit2.Call
import retrofit2.http.GET

import ru.velnevan.data.api.network.responses.GetSexListResponseBody

interface SexApi {

    @GET("sex/list/")
    fun getSexList(): Call<GetSexListResponseBody>
}
