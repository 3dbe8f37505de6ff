/*
 * Declares the Retrofit calls for time zones: listing them all, reading the user's current one and
 * posting a new choice, each on a relative path.
 */
package ru.velnevan.data.api.network.api.timezone

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.velnevan.data.api.network.requests.PostTimezoneRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetTimezoneUserResponseBody
import ru.velnevan.data.api.network.responses.GetTimezonesResponseBody

interface TimezoneApi {

    @GET("timezone")
    fun getTimezones() : Call<GetTimezonesResponseBody>

    @GET("timezone/user")
    fun getTimezoneUser() : Call<GetTimezoneUserResponseBody>

    /**
     * Shares the timezone path with the listing GET, and only the HTTP method differs.
     */
    @POST("timezone")
    fun postTimezone(@Body body : PostTimezoneRequestBody) : Call<EmptyResponseBody>

}
