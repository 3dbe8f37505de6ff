/*
 * Declares the Retrofit endpoints for telecheckups. Callers list active and completed telecheckups
 * and load the steps of one telecheckup. Then, with a step id in the path, they work with that
 * step's consultation (doctors, a doctor choice, an order, order confirmation and the order list),
 * its questionnaire (questions and submitted answers) and its research (details, a laboratory list
 * and a research submission). Each method returns an unexecuted Call, so the caller decides when
 * to run it and how to read the typed response body.
 */
package ru.velnevan.data.api.network.api.telecheckup

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdConsultationDoctorDoctorIdRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdConsultationOrderConfirmRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdConsultationOrderRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdQuestionnaireQuestionListAnswersRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdResearchRequestBody
import ru.velnevan.data.api.network.responses.EmptyResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupIdStepsResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsCompletedResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsStepsIdConsultationDoctorListResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsStepsIdConsultationOrderListResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsStepsIdQuestionnaireQuestionListResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsStepsIdQuestionnaireQuestionListV2ResponseBody
import ru.velnevan.data.api.network.responses.GetTelecheckupsStepsIdResearchResponseBody
import ru.velnevan.data.api.network.responses.PostTelecheckupsStepResearchLaboratoryListResponseBody
import ru.velnevan.data.api.network.responses.PostTelecheckupsStepsIdConsultationDoctorDoctorIdResponseBody
import ru.velnevan.data.api.network.responses.PostTelecheckupsStepsIdConsultationOrderConfirmResponseBody
import ru.velnevan.data.api.network.responses.PostTelecheckupsStepsIdConsultationOrderResponseBody

interface TelecheckupApi {
    @GET("telecheckups")
    fun getTelecheckups(): Call<GetTelecheckupsResponseBody>

    @GET("telecheckups/completed")
    fun getTelecheckupsCompleted() : Call<GetTelecheckupsCompletedResponseBody>

    /**
     * This route uses the singular telecheckup segment and takes a telecheckup id. Every route
     * below takes a step id in {id} instead.
     */
    @GET("telecheckup/{id}/steps")
    fun getTelecheckupIdSteps(
        @Path("id")
        telecheckupId: Long
    ): Call<GetTelecheckupIdStepsResponseBody>

    /**
     * Lists the doctors offered for the consultation of step {id}.
     */
    @GET("telecheckups/steps/{id}/consultation/doctor-list")
    fun getTelecheckupsStepsIdConsultationDoctorList(
        @Path("id")
        stepId: Long
    ): Call<GetTelecheckupsStepsIdConsultationDoctorListResponseBody>


    /**
     * Both the step and the chosen doctor go in the path. For example, stepId 5 and doctorId 12
     * give telecheckups/steps/5/consultation/doctor/12, and any further parameters travel in the
     * body.
     */
    @POST("telecheckups/steps/{id}/consultation/doctor/{doctorId}")
    fun postTelecheckupsStepsIdConsultationDoctorDoctorId(
        @Path("id")
        stepId: Long,
        @Path("doctorId")
        doctorId: Long,
        @Body
        body: PostTelecheckupsStepsIdConsultationDoctorDoctorIdRequestBody
    ): Call<PostTelecheckupsStepsIdConsultationDoctorDoctorIdResponseBody>

    /**
     * Shares the order path with postTelecheckupsStepsIdConsultationOrder but appends /confirm and
     * uses its own request and response types.
     */
    @POST("telecheckups/steps/{id}/consultation/order/confirm")
    fun postTelecheckupsStepsIdConsultationOrderConfirm(
        @Path("id")
        stepId: Long,
        @Body
        body : PostTelecheckupsStepsIdConsultationOrderConfirmRequestBody
    ): Call<PostTelecheckupsStepsIdConsultationOrderConfirmResponseBody>

    @POST("telecheckups/steps/{id}/consultation/order")
    fun postTelecheckupsStepsIdConsultationOrder(
        @Path("id")
        stepId: Long,
        @Body
        body: PostTelecheckupsStepsIdConsultationOrderRequestBody
    ): Call<PostTelecheckupsStepsIdConsultationOrderResponseBody>

    @GET("telecheckups/steps/{id}/consultation/order/list")
    fun getTelecheckupsStepsIdConsultationOrderList(
        @Path("id")
        stepId: Long
    ): Call<GetTelecheckupsStepsIdConsultationOrderListResponseBody>

    /**
     * Hits the same path as the V2 variant below but sends no version2 query, and parses the reply
     * into the non-V2 response type.
     */
    @GET("telecheckups/steps/{id}/questionnaire/question-list")
    fun getTelecheckupsStepsIdQuestionnaireQuestionList(
        @Path("id")
        stepId: Long
    ): Call<GetTelecheckupsStepsIdQuestionnaireQuestionListResponseBody>

    /**
     * A Kotlin caller that omits version2 gets its default true, so the request becomes
     * question-list?version2=true. Passing false sends version2=false to the same path but still
     * parses the V2 response type.
     */
    @GET("telecheckups/steps/{id}/questionnaire/question-list")
    fun getTelecheckupsStepsIdQuestionnaireQuestionListV2(
        @Path("id")
        stepId: Long,
        @Query("version2")
        version2 : Boolean= true
    ): Call<GetTelecheckupsStepsIdQuestionnaireQuestionListV2ResponseBody>

    /**
     * The answers travel in the body, and the empty response lets the caller read only whether the
     * call succeeded.
     */
    @POST("telecheckups/steps/{id}/questionnaire/question-list/answers")
    fun postTelecheckupsStepsIdQuestionnaireQuestionListAnswers(
        @Path("id")
        stepId: Long,
        @Body
        body: PostTelecheckupsStepsIdQuestionnaireQuestionListAnswersRequestBody
    ): Call<EmptyResponseBody>

    @GET("telecheckups/steps/{id}/research")
    fun getTelecheckupsStepsIdResearch(
        @Path("id")
        stepId: Long
    ): Call<GetTelecheckupsStepsIdResearchResponseBody>

    /**
     * This POST carries no body: the step id in the path is all the server receives, and a
     * laboratory list comes back.
     */
    @POST("telecheckups/steps/{id}/research/laboratory-list")
    fun postTelecheckupsStepsResearchLaboratoryList(
        @Path("id")
        stepId: Long
    ): Call<PostTelecheckupsStepResearchLaboratoryListResponseBody>

    /**
     * Uses the same path as the GET research route but sends a body with POST. Only success can be
     * read from the empty response.
     */
    @POST("telecheckups/steps/{id}/research")
    fun postTelecheckupsStepsResearch(
        @Path("id")
        stepId : Long,
        @Body
        body : PostTelecheckupsStepsIdResearchRequestBody
    ) : Call<EmptyResponseBody>
}
