/*
 * Declares the Retrofit calls for medcards: list all, fetch one by id, post a medcard body, set
 * the current medcard and delete by id.
 */
package ru.velnevan.data.api.network.api.medcard

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

import ru.velnevan.data.api.network.requests.PostMedcardCurrentRequestBody
import ru.velnevan.data.api.network.requests.PostMedcardRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetMedcardIdResponseBody
import ru.velnevan.data.api.network.responses.GetMedcardResponseBody

/**
 * API для медкарт
 */
interface MedcardApi {
    @GET("medcard")
    fun getMedcard(): Call<GetMedcardResponseBody>

    /**
     * The id fills the {id} path segment, so 42 gives medcard/42.
     */
    @GET("medcard/{id}")
    fun getMedcardId(@Path("id") id: Long): Call<GetMedcardIdResponseBody>

    /**
     * One endpoint serves two bodies, one with an id and one without.
     */
    @POST("medcard")
    fun postMedcard(@Body body: PostMedcardRequestBody): Call<EmptyResponseBody>

    @POST("medcard/current")
    fun postMedcardCurrent(@Body body: PostMedcardCurrentRequestBody): Call<EmptyResponseBody>

    @DELETE("medcard/{id}")
    fun deleteMedacrdId(@Path("id") medcardId: Long): Call<EmptyResponseBody>
}
