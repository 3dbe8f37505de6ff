/*
 * Declares the Retrofit clinic endpoints. The "clinic" path is read with GET and written with POST
 * and an id. The "clinics" path takes its search criteria in a POST body instead of query
 * parameters. Every method returns a Call that has not been executed.
 */
package ru.velnevan.data.api.network.api.clinic

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.velnevan.data.api.network.requests.PostClinicRequestBody
import ru.velnevan.data.api.network.requests.PostClinicsRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetClinicResponseBody
import ru.velnevan.data.api.network.responses.GetClinicsFilterSettingsResponseBody
import ru.velnevan.data.api.network.responses.PostClinicsResponseBody

interface ClinicApi {

    @GET("clinic")
    fun getClinic(): Call<GetClinicResponseBody>

    @POST("clinic")
    fun postClinic(@Body body: PostClinicRequestBody): Call<EmptyResponseBody>

    @POST("clinics")
    fun postClinics(@Body body: PostClinicsRequestBody): Call<PostClinicsResponseBody>

    @GET("clinics/filter")
    fun getClinicFilterSettings(): Call<GetClinicsFilterSettingsResponseBody>

}
