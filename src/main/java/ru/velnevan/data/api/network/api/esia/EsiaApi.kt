package ru.velnevan.data.api.network.api.esia

import retrofit2.Call
import retrofit2.http.GET

import ru.velnevan.data.api.network.responses.GetEsiaAuthResponseBody

/**
 * # API ЕСИА
 */
interface EsiaApi {
    /**
     * ## Получение ссылки на ЕСИА для авторизации
     */
    @GET("esia/auth")
    fun getEsiaAuth(): Call<GetEsiaAuthResponseBody>
}
