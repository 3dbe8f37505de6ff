/*
 * Declares the Retrofit endpoints for doctors: searches of ordinary and expert doctors, an expert
 * request, a full-name list, one doctor's details, bookable dates and slots, reviews and a
 * reception-type post. Each method returns an unexecuted Call, so nothing is sent until the caller
 * executes or enqueues it. Retrofit leaves out any query parameter whose value is null, so filters
 * that are not supplied never reach the URL.
 */
package ru.velnevan.data.api.network.api.doctors

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.velnevan.data.api.network.requests.PostDoctorsIdReceptionTypesRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetDoctorsByFullNameResponseBody
import ru.velnevan.data.api.network.responses.GetDoctorsExpertResponseBody
import ru.velnevan.data.api.network.responses.GetDoctorsIdCalendarResponseBody
import ru.velnevan.data.api.network.responses.GetDoctorsIdResponseBody
import ru.velnevan.data.api.network.responses.GetDoctorsIdReviewResponseBody
import ru.velnevan.data.api.network.responses.GetDoctorsIdSlotsResponseBody
import ru.velnevan.data.api.network.responses.GetDoctorsResponseBody
import ru.velnevan.data.api.network.responses.PostDoctorsIdReceptionTypesResponseBody

internal interface DoctorsApi {
    /**
     * Every parameter defaults to null, so a Kotlin caller can pass only the filters it has. Each
     * list parameter becomes one repeated key per element: degrees = [1, 2] gives
     * degrees=1&degrees=2, and an empty list adds nothing.
     */
    @GET("doctors")
    fun getDoctors(
        @Query("search") search: String? = null,
        @Query("specialization_id") specializationId: Long? = null,
        @Query("reception_type_id") orderTypeId: Long? = null,
        @Query("clinic_id") clinicId: Long? = null,
        @Query("min_price") minPrice: Int? = null,
        @Query("max_price") maxPrice: Int? = null,
        @Query("date") date: String? = null,
        @Query("start_time") startTime: String? = null,
        @Query("end_time") endTime: String? = null,
        @Query("experience_id") experienceId: Long? = null,
        @Query("degrees") degrees: List<Long>? = null,
        @Query("categories") categories: List<Long>? = null,
    ): Call<GetDoctorsResponseBody>

    /**
     * Takes the same filters as getDoctors, but the specialization and reception-type keys are
     * written specializationId and receptionTypeId here. A change to one endpoint's keys therefore
     * does not carry over to the other.
     */
    @GET("expert-doctors")
    fun getExpertDoctors(
        @Query("search") search: String? = null,
        @Query("specializationId") specializationId: Long? = null,
        @Query("receptionTypeId") orderTypeId: Long? = null,
        @Query("clinic_id") clinicId: Long? = null,
        @Query("min_price") minPrice: Int? = null,
        @Query("max_price") maxPrice: Int? = null,
        @Query("date") date: String? = null,
        @Query("start_time") startTime: String? = null,
        @Query("end_time") endTime: String? = null,
        @Query("experience_id") experienceId: Long? = null,
        @Query("degrees") degrees: List<Long>? = null,
        @Query("categories") categories: List<Long>? = null,
    ): Call<GetDoctorsExpertResponseBody>

    /**
     * The doctor id is sent as the expert-doctor-id query parameter of a POST that has no body.
     */
    @POST("expert-request")
    fun postExpertRequest(
        @Query("expert-doctor-id") doctorId: Long
    ): Call<EmptyResponseBody>

    @GET("doctors-by-fullname")
    fun getDoctorsByFullName(): Call<GetDoctorsByFullNameResponseBody>

    /**
     * doctorId fills the {id} segment, and specializationId is added to the query only when it is
     * not null.
     */
    @GET("doctors/{id}")
    fun getDoctorsId(
        @Path("id") doctorId: Long,
        @Query("specializationId") specializationId: Long? = null
    ): Call<GetDoctorsIdResponseBody>

    /**
     * Specialization and reception type must be given here. Date, clinic and step may be null, and
     * each one is then left out of the query.
     */
    @GET("doctors/{id}/slots")
    fun getDoctorsDoctorIdSlots(
        @Path("id") doctorId: Long,
        @Query("date") date: String?,
        @Query("specialization_id") specializationId: Long,
        @Query("reception_type_id") orderTypeId: Long,
        @Query("clinic_id") clinicId: Long?,
        @Query("step_id") stepId: Long?
    ): Call<GetDoctorsIdSlotsResponseBody>

    /**
     * Takes the same required and optional filters as the slots call, except the date.
     */
    @GET("doctors/{id}/calendar")
    fun getDoctorsIdCalendar(
        @Path("id") doctorId: Long,
        @Query("specialization_id") specializationId: Long,
        @Query("reception_type_id") orderTypeId: Long,
        @Query("clinic_id") clinicId: Long?,
        @Query("step_id") stepId: Long?
    ): Call<GetDoctorsIdCalendarResponseBody>

    @GET("doctors/{id}/review")
    fun getDoctorsIdReview(
        @Path("id") doctorId: Long,
    ): Call<GetDoctorsIdReviewResponseBody>

    /**
     * The id goes into the path, and the converter serializes the body object.
     */
    @POST("doctors/{id}/reception-types")
    fun postDoctorsIdReceptionTypes(
        @Path("id") doctorId: Long,
        @Body body: PostDoctorsIdReceptionTypesRequestBody
    ): Call<PostDoctorsIdReceptionTypesResponseBody>
}
