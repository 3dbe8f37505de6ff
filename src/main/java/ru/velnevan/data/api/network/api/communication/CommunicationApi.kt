/*
 * Declares two Retrofit calls on the communication-methods resource: one fetches the list of
 * methods, the other posts a creation request and expects an empty response body.
 */
package ru.velnevan.data.api.network.api.communication

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostCommunicationMethodsCreateRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetCommunicationMethodsResponseBody

internal interface CommunicationApi {

    @GET("communication-methods")
    fun getCommunicationMethods(): Call<GetCommunicationMethodsResponseBody>

    /**
     * Retrofit's configured converter serializes the request body object.
     */
    @POST("communication-methods/create")
    fun postCommunicationMethodsCreate(
        @Body body: PostCommunicationMethodsCreateRequestBody
    ): Call<EmptyResponseBody>
}
