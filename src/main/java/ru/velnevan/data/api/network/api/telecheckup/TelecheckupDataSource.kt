/*
 * Telecheckup operations in terms of domain models. They cover lists of active and completed
 * telecheckups, the steps of one telecheckup, and per-step consultation, questionnaire and
 * research work. Read operations return models or lists of models. Writes return either a Boolean
 * for success or a model describing the outcome.
 */
package ru.velnevan.data.api.network.api.telecheckup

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

interface TelecheckupDataSource {

    fun loadTelechackups(): List<Telecheckup>

    fun loadCompletedTelechackups() : List<Telecheckup>

    fun loadTelecheckupStepsFromServer(telecheckupId: Long): List<TelecheckupStep>

    /**
     * receptionTypeId is optional and defaults to null, so callers may pass only the doctor,
     * specialization and step ids.
     */
    fun loadDoctorInfoForTelecheckup(doctorId: Long, specializationId: Long, stepId: Long, receptionTypeId: Long? = null): List<DoctorInfo>


    fun loadDoctorsForTelecheckup(stepId: Long): List<Doctor>

    /**
     * Takes the same step id and basket as createOrder but returns OrderInfo, whereas createOrder
     * returns CreateOrder.
     */
    fun loadOrderInfo(stepId: Long, basket: TelecheckupBasket): OrderInfo


    fun createOrder(stepId: Long, basket: TelecheckupBasket): CreateOrder


    fun getConsultationsStepInfo(stepId: Long): TelecheckupConsultationsStepInfo


    fun getQuestionnaireStepInfo(stepId: Long): List<TelecheckupQuestion>


    fun sendAnswers(stepId: Long, answers: List<TelecheckupAnswer>): Boolean


    fun getResearchStepInfo(stepId: Long): TelecheckupResearchStepInfo


    fun getLaboratoriesForTelecheckup(stepId: Long): List<Laboratory>


    fun selectLaboratory(stepId: Long, laboratoryId: Long): Boolean

    /**
     * Returns a single TelecheckupQuestionaire for the step, whereas getQuestionnaireStepInfo
     * returns a flat list of TelecheckupQuestion.
     */
    fun getQuestionnaireStepInfoV2(stepId: Long): TelecheckupQuestionaire

}
