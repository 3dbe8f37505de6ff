/*
 * Declares one Retrofit GET call that fetches the list of countries from the server.
 */
package ru.velnevan.data.api.network.api.countries

import retrofit2.Call
import retrofit2.http.GET
import ru.velnevan.data.api.network.responses.GetCountriesResponseBody

internal interface CountriesApi {

    @GET("countries")
    fun getCountries(): Call<GetCountriesResponseBody>
}
