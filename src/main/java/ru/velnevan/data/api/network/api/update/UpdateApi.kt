/*
 * Declares one Retrofit POST to update-check, sending app and device details and returning the
 * parsed PostUpdateCheckResponseBody.
 */
package ru.velnevan.data.api.network.api.update

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import ru.velnevan.data.api.network.requests.PostUpdateCheckRequestBody
import ru.velnevan.data.api.network.responses.PostUpdateCheckResponseBody

interface UpdateApi {

    @POST("update-check")
    fun postUpdateCheck(@Body body: PostUpdateCheckRequestBody) : Call<PostUpdateCheckResponseBody>

}
