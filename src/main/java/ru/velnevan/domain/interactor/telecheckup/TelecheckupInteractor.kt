/*
 * Declares the telecheckup contract: list active or completed telecheckups, fetch a telecheckup's
 * steps by its id, then load, answer or order per step. Most methods take a stepId, and every
 * method returns its result as a Flow. onStepSharedFlow is a shared event channel with no payload.
 */
package ru.velnevan.domain.interactor.telecheckup

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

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

interface TelecheckupInteractor {
    /**
     * Exposed as MutableSharedFlow, so any holder of the interactor can both emit step events and
     * collect them.
     */
    val onStepSharedFlow: MutableSharedFlow<Unit>
    fun getTelechackups(): Flow<List<Telecheckup>>
    fun getTelecheckupSteps(telecheckupId: Long): Flow<List<TelecheckupStep>>
    fun getQuestionnaireStepInfo(stepId: Long): Flow<List<TelecheckupQuestion>>
    /**
     * Unlike getQuestionnaireStepInfo, which yields a list of questions, this yields a single
     * TelecheckupQuestionaire object.
     */
    fun getQuestionnaireStepInfoV2(stepId: Long): Flow<TelecheckupQuestionaire>
    fun getConsultationsStepInfo(stepId: Long): Flow<TelecheckupConsultationsStepInfo>
    /**
     * receptionTypeId defaults to null, so callers may omit it.
     */
    fun loadDoctorInfoForTelecheckup(doctorId: Long, specializationId: Long, stepId: Long, receptionTypeId: Long? = null): Flow<List<DoctorInfo>>
    fun getDoctorsForTelecheckup(stepId: Long): Flow<List<Doctor>>
    fun getResearchStepInfo(stepId: Long): Flow<TelecheckupResearchStepInfo>
    fun sendAnswers(stepId: Long, answers: List<TelecheckupAnswer>): Flow<Boolean>
    fun getCompletedTelechackups(): Flow<List<Telecheckup>>
    /**
     * Takes no stepId, unlike getLaboratoriesForTelecheckup below.
     */
    fun laboratoriesList(): Flow<List<Laboratory>>
    fun getLaboratoriesForTelecheckup(stepId: Long): Flow<List<Laboratory>>
    /**
     * Takes the same stepId and basket pair as createOrder.
     */
    fun getOrderInfo(stepId: Long, basket: TelecheckupBasket): Flow<OrderInfo>
    fun createOrder(stepId: Long, basket: TelecheckupBasket): Flow<CreateOrder>

    fun selectLaboratory(stepId: Long, laboratoryId: Long): Flow<Boolean>
}
