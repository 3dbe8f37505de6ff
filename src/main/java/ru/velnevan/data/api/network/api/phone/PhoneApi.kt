/*
 * Declares the Retrofit POST endpoints for phone sign-in, sending a code and confirming a phone,
 * each taking a request body object.
 */
package ru.velnevan.data.api.network.api.phone

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import ru.velnevan.data.api.network.requests.PostPhoneAuthRequestBody
import ru.velnevan.data.api.network.requests.PostPhoneConfirmationRequestBody
import ru.velnevan.data.api.network.requests.PostPhoneSendCodeRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.PostPhoneAuthResponseBody

interface PhoneApi {

    /**
     * PhoneDataSourceImpl calls this twice: once with the phone and SMS flag, and once with the
     * phone, code and advertising consent.
     */
    @POST("phone/auth")
    fun postPhoneAuth(@Body body: PostPhoneAuthRequestBody): Call<PostPhoneAuthResponseBody>

    /**
     * This endpoint and the next return EmptyResponseBody, so callers only check whether the
     * request succeeded.
     */
    @POST("phone/send-code")
    fun postPhoneSendCode(@Body body: PostPhoneSendCodeRequestBody): Call<EmptyResponseBody>

    @POST("phone/confirmation")
    fun postPhoneConfirmation(@Body body: PostPhoneConfirmationRequestBody): Call<EmptyResponseBody>
}
