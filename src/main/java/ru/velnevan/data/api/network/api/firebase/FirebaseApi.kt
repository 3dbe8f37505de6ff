package ru.velnevan.data.api.network.api.firebase

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import ru.velnevan.data.api.network.requests.PostFirebaseSetTokenVoipRequestBody
import ru.velnevan.data.api.network.requests.PostFirebaseTokenRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody

/**
 * # API Firebase
 */
interface FirebaseApi {
    /**
     * ## Сохранить токен пуш уведомлений
     */
    @POST("firebase/token")
    fun postFirebaseToken(@Body body: PostFirebaseTokenRequestBody): Call<EmptyResponseBody>

    /**
     * ## Сохранить токен VoIP уведомлений
     */
    @POST("firebase/set-token-voip")
    fun postFirebaseSetTokenVoip(@Body body: PostFirebaseSetTokenVoipRequestBody): Call<EmptyResponseBody>
}
