/*
 * Declares the Retrofit endpoint that posts an auth request body to app/auth and returns its
 * response as a Call.
 */
package ru.velnevan.data.api.network.api.app

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import ru.velnevan.data.api.network.requests.PostAuthRequestBody
import ru.velnevan.data.api.network.responses.PostAuthResponseBody

interface AppApi {

    @POST("app/auth")
    fun postAuth(@Body body: PostAuthRequestBody): Call<PostAuthResponseBody>

}
