/*
 * Retrofit declaration that fetches one call card by id, and the id fills the {id} segment, for
 * example call-card-info/42.
 */
package ru.velnevan.data.api.network.api.call_info

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

import ru.velnevan.data.api.network.responses.GetCallCardInfoResponseBody

interface CallInfoApi {
    @GET("call-card-info/{id}")
    fun getCallCardInfo(
        @Path("id") callCardId: Long
    ): Call<GetCallCardInfoResponseBody>
}
