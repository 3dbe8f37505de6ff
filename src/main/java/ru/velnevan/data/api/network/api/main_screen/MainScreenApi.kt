/*
 * Declares the Retrofit call that fetches the main screen response with a GET to main-screen.
 */
package ru.velnevan.data.api.network.api.main_screen

import retrofit2.Call
import retrofit2.http.GET

import ru.velnevan.data.api.network.responses.GetMainScreenResponseBody

/**
 * API первых экранов
 */
interface MainScreenApi {
    @GET("main-screen")
    fun getMainScreen(): Call<GetMainScreenResponseBody>
}
