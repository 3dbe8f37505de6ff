/*
 * Declares the Retrofit endpoints for specializations; each method returns an unexecuted Call that
 * SpecializationsDataSourceImpl runs through executeWithResponse. The paths are relative, so they
 * resolve against the base URL of the Retrofit instance that creates this interface.
 */
package ru.velnevan.data.api.network.api.specializations

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import ru.velnevan.data.api.network.responses.GetDutySpecializationsResponseBody
import ru.velnevan.data.api.network.responses.GetReferenceSpecializationsResponseBody
import ru.velnevan.data.api.network.responses.GetSpecializationIdResponseBody
import ru.velnevan.data.api.network.responses.GetSpecializationsResponseBody

interface SpecializationsApi {

    /**
     * Retrofit leaves a null query value out of the URL, so the default sends no receptionTypeId
     * parameter.
     */
    @GET("specializations")
    fun getSpecializations(
        @Query("receptionTypeId") receptionTypeId: Long? = null
    ): Call<GetSpecializationsResponseBody>

    @GET("specializations-duty")
    fun getDutySpecializations(): Call<GetDutySpecializationsResponseBody>

    @GET("specialization/{id}")
    fun getSpecializationId(
        @Path("id") specializationId: Long
    ): Call<GetSpecializationIdResponseBody>

    /**
     * Takes the id as a query parameter, unlike getSpecializationId, which puts it in the path.
     */
    @GET("reference/specializations")
    fun getReferenceSpecializations(
        @Query("id") id: Long
    ): Call<GetReferenceSpecializationsResponseBody>

}
