/*
 * Declares the Retrofit endpoints for telemedicine sessions. Joining posts a consultation body to
 * a fixed relative path, and leaving posts to whatever URL the caller supplies.
 */
package ru.velnevan.data.api.network.api.telemed

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

import ru.velnevan.data.api.network.requests.PostTelemedByeRequestBody
import ru.velnevan.data.api.network.requests.PostTelemedJoinRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.PostTelemedJoinResponseBody

interface TelemedApi {

    @POST("telemed/join")
    fun postTelemedJoin(@Body body : PostTelemedJoinRequestBody) : Call<PostTelemedJoinResponseBody>

    @POST()
    fun postTelemedBye(@Url url : String, @Body body : PostTelemedByeRequestBody) : Call<EmptyResponseBody>

}
