/*
 * Wraps the telecheckup endpoints of TelecheckupApi: lists of checkups and their steps, laboratory
 * choice for research steps, questionnaires, and doctor and consultation ordering. Every call runs
 * inside executeWithResponse, inherited from RetrofitDataSource. Loading methods return
 * response.data only when response.success is true and data is non-null, and throw a message-less
 * Exception otherwise. Methods returning Boolean hand the response to checkForSuccess instead of
 * reading data. Apart from the api reference no state is kept, and step-level calls are keyed by a
 * step id passed in by the caller.
 */
package ru.velnevan.data.api.network.api.telecheckup

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.CreateOrder
import ru.velnevan.data.api.network.models.Doctor
import ru.velnevan.data.api.network.models.DoctorInfo
import ru.velnevan.data.api.network.models.Laboratory
import ru.velnevan.data.api.network.models.OrderInfo
import ru.velnevan.data.api.network.models.Telecheckup
import ru.velnevan.data.api.network.models.TelecheckupAnswer
import ru.velnevan.data.api.network.models.TelecheckupBasket
import ru.velnevan.data.api.network.models.TelecheckupConsultationsStepInfo
import ru.velnevan.data.api.network.models.TelecheckupQuestion
import ru.velnevan.data.api.network.models.TelecheckupQuestionaire
import ru.velnevan.data.api.network.models.TelecheckupResearchStepInfo
import ru.velnevan.data.api.network.models.TelecheckupStep
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdConsultationDoctorDoctorIdRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdConsultationOrderConfirmRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdConsultationOrderRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdQuestionnaireQuestionListAnswersRequestBody
import ru.velnevan.data.api.network.requests.PostTelecheckupsStepsIdResearchRequestBody

/**
 * Implements TelecheckupDataSource over the injected api; the only field is the api, so concurrent
 * calls share nothing held here.
 */
class TelecheckupDataSourceImpl(
    private val telecheckupApi: TelecheckupApi
) : TelecheckupDataSource, RetrofitDataSource {

    /**
     * A false success flag and a successful response with null data both end in the same bare
     * Exception, so a caller cannot tell them apart; an empty list is returned as is, not treated
     * as an error.
     */
    override fun loadTelechackups(): List<Telecheckup> {
        val response = executeWithResponse { telecheckupApi.getTelecheckups() }
        return if (response.success) {
            response.data ?: throw Exception()
        } else throw Exception()
    }

    /**
     * Same success-then-data check as loadTelechackups, but against the completed-checkups
     * endpoint.
     */
    override fun loadCompletedTelechackups(): List<Telecheckup> {
        val response = executeWithResponse { telecheckupApi.getTelecheckupsCompleted() }
        return if (response.success) {
            response.data ?: throw Exception()
        } else throw Exception()
    }

    /**
     * The telecheckup id is passed straight to the api; steps from this list supply the step ids
     * that the other methods here take.
     */
    override fun loadTelecheckupStepsFromServer(telecheckupId: Long): List<TelecheckupStep> {
        val response = executeWithResponse { telecheckupApi.getTelecheckupIdSteps(telecheckupId) }
        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * Only the step id is sent; the laboratories returned are the ones a later selectLaboratory
     * call can choose from.
     */
    override fun getLaboratoriesForTelecheckup(stepId: Long): List<Laboratory> {
        val response = executeWithResponse { telecheckupApi.postTelecheckupsStepsResearchLaboratoryList(stepId) }
        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }


    /**
     * The laboratory id is wrapped in the request body with the step id kept separate; no data is
     * read back, and the Boolean is whatever checkForSuccess yields for the response.
     */
    override fun selectLaboratory(stepId: Long, laboratoryId: Long): Boolean {
        return executeWithResponse {
            telecheckupApi.postTelecheckupsStepsResearch(
                stepId,
                PostTelecheckupsStepsIdResearchRequestBody(laboratoryId)
            )
        }.checkForSuccess()
    }

    override fun getResearchStepInfo(stepId: Long): TelecheckupResearchStepInfo {
        val response = executeWithResponse { telecheckupApi.getTelecheckupsStepsIdResearch(stepId) }
        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * Returns the questions as a plain list from the first questionnaire endpoint.
     */
    override fun getQuestionnaireStepInfo(stepId: Long): List<TelecheckupQuestion> {
        val response =
            executeWithResponse { telecheckupApi.getTelecheckupsStepsIdQuestionnaireQuestionList(stepId) }
        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * Uses a separate endpoint whose data is a TelecheckupQuestionaire object rather than a bare
     * question list; otherwise checked exactly like getQuestionnaireStepInfo.
     */
    override fun getQuestionnaireStepInfoV2(stepId: Long): TelecheckupQuestionaire {
        val response =
            executeWithResponse { telecheckupApi.getTelecheckupsStepsIdQuestionnaireQuestionListV2(stepId) }
        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    override fun getConsultationsStepInfo(stepId: Long): TelecheckupConsultationsStepInfo {
        val response = executeWithResponse { telecheckupApi.getTelecheckupsStepsIdConsultationOrderList(stepId) }
        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * The answers list goes into the body unchanged, so an empty list is still posted; the result
     * comes from checkForSuccess as in selectLaboratory.
     */
    override fun sendAnswers(stepId: Long, answers: List<TelecheckupAnswer>): Boolean {
        return executeWithResponse {
            telecheckupApi.postTelecheckupsStepsIdQuestionnaireQuestionListAnswers(
                stepId,
                PostTelecheckupsStepsIdQuestionnaireQuestionListAnswersRequestBody(answers)
            )
        }.checkForSuccess()
    }

    /**
     * Only specializationId, appointmentTypeId and slotId are copied from the basket into the
     * body; any other basket content is not sent.
     */
    override fun createOrder(stepId: Long, basket: TelecheckupBasket): CreateOrder {
        val response = executeWithResponse {
            telecheckupApi.postTelecheckupsStepsIdConsultationOrder(
                stepId,
                PostTelecheckupsStepsIdConsultationOrderRequestBody(
                    basket.specializationId,
                    basket.appointmentTypeId,
                    basket.slotId
                )
            )
        }
        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * Builds its body from the same three basket fields as createOrder but posts to the confirm
     * endpoint and returns OrderInfo.
     */
    override fun loadOrderInfo(stepId: Long, basket: TelecheckupBasket): OrderInfo {
        val response = executeWithResponse {
            telecheckupApi.postTelecheckupsStepsIdConsultationOrderConfirm(
                stepId,
                PostTelecheckupsStepsIdConsultationOrderConfirmRequestBody(
                    basket.specializationId,
                    basket.appointmentTypeId,
                    basket.slotId
                )
            )
        }
        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * The argument order here differs from the api call: stepId is passed before doctorId, so
     * swapping them would silently query the wrong resource.
     */
    override fun loadDoctorInfoForTelecheckup(
        doctorId: Long,
        specializationId: Long,
        stepId: Long,
        receptionTypeId: Long?
    ): List<DoctorInfo> {
        // specializationId and the nullable receptionTypeId travel in the body; a null
        // receptionTypeId is passed through unchanged.
        val response = executeWithResponse {
            telecheckupApi.postTelecheckupsStepsIdConsultationDoctorDoctorId(
                stepId,
                doctorId,
                PostTelecheckupsStepsIdConsultationDoctorDoctorIdRequestBody(
                    specializationId,
                    receptionTypeId
                )
            )
        }
        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    /**
     * Loads the doctor list for a consultation step; the doctor ids in it are what
     * loadDoctorInfoForTelecheckup expects.
     */
    override fun loadDoctorsForTelecheckup(stepId: Long): List<Doctor> {
        val response = executeWithResponse { telecheckupApi.getTelecheckupsStepsIdConsultationDoctorList(stepId) }
        return if (response.success) {
            response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }
}
