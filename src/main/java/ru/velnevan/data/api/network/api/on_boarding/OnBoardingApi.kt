/*
 * Declares a Retrofit GET call to on-boarding that returns the onboarding response body.
 */
package ru.velnevan.data.api.network.api.on_boarding

import retrofit2.Call
import retrofit2.http.GET

import ru.velnevan.data.api.network.responses.GetOnBoardingResponseBody

interface OnBoardingApi {

    @GET("on-boarding")
    fun getOnBoarding(): Call<GetOnBoardingResponseBody>
}
