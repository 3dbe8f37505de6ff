/*
 * Declares the single GET endpoint that returns the list of reception types.
 */
package ru.velnevan.data.api.network.api.reception

import retrofit2.Call
import retrofit2.http.GET

import ru.velnevan.data.api.network.responses.GetReceptionTypeListResponseBody

interface ReceptionApi {
    @GET("reception-type-list")
    fun getReceptionTypeList(): Call<GetReceptionTypeListResponseBody>
}
