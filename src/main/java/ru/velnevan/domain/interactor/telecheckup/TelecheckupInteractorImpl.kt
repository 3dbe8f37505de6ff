/*
 * Turns each data-source call into a cold flow that runs the call when collected and emits its
 * result once, so nothing is fetched until a collector subscribes, and every new collection calls
 * again. The only shared state is laboratoriesList. getLaboratoriesForTelecheckup fills it and
 * laboratoriesList() reads it, so the latter emits an empty list until a laboratories flow has
 * been collected.
 */
package ru.velnevan.domain.interactor.telecheckup

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.telecheckup.TelecheckupDataSource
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

class TelecheckupInteractorImpl(
    private val telecheckupDataSource: TelecheckupDataSource
) : TelecheckupInteractor {

    /**
     * Built with default arguments, so it has no replay and no buffer: emit suspends until
     * subscribers take the value, and a value emitted with no subscribers is lost. Nothing in this
     * class emits to it.
     */
    override val onStepSharedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()
    /**
     * Holds the last loaded laboratory list, replaced as a whole on each laboratories load.
     */
    private val laboratoriesList = mutableListOf<Laboratory>()

    /**
     * Emits the cached list instance itself, so a later laboratories load changes the contents a
     * collector already holds.
     */
    override fun laboratoriesList(): Flow<List<Laboratory>> = flow{
        emit(laboratoriesList)
    }

    /**
     * No result is cached, so each collection triggers a fresh load.
     */
    override fun getTelechackups(): Flow<List<Telecheckup>> = flow{
        emit(telecheckupDataSource.loadTelechackups())
    }

    override fun getCompletedTelechackups(): Flow<List<Telecheckup>> = flow{
        emit(telecheckupDataSource.loadCompletedTelechackups())
    }

    override fun getTelecheckupSteps(telecheckupId:Long): Flow<List<TelecheckupStep>> = flow{
        emit(telecheckupDataSource.loadTelecheckupStepsFromServer(telecheckupId))
    }

    // Keeps the loaded laboratories so laboratoriesList() can return them later
    override fun getLaboratoriesForTelecheckup(stepId: Long): Flow<List<Laboratory>> = flow{
        // Clearing happens only after the load returns, so if the call throws, the cache keeps its
        // previous laboratories.
        telecheckupDataSource.getLaboratoriesForTelecheckup(stepId).also{
            laboratoriesList.clear()
            laboratoriesList.addAll(it)
            emit(it)
        }
    }

    /**
     * The Boolean from the data source is passed through unchanged.
     */
    override fun selectLaboratory(stepId: Long, laboratoryId: Long): Flow<Boolean> = flow{ emit(telecheckupDataSource.selectLaboratory(stepId, laboratoryId)) }

    override fun getResearchStepInfo(stepId: Long): Flow<TelecheckupResearchStepInfo> = flow{emit(telecheckupDataSource.getResearchStepInfo(stepId))}
    override fun getQuestionnaireStepInfo(stepId: Long): Flow<List<TelecheckupQuestion>> = flow{emit(telecheckupDataSource.getQuestionnaireStepInfo(stepId))}
    /**
     * Same step id as the method above, but the result is one questionnaire object rather than a
     * list of questions.
     */
    override fun getQuestionnaireStepInfoV2(stepId: Long): Flow<TelecheckupQuestionaire> = flow{emit(telecheckupDataSource.getQuestionnaireStepInfoV2(stepId))}
    override fun getConsultationsStepInfo(stepId: Long):  Flow<TelecheckupConsultationsStepInfo> = flow{emit(telecheckupDataSource.getConsultationsStepInfo(stepId))}
    override fun sendAnswers(stepId: Long, answers: List<TelecheckupAnswer>): Flow<Boolean> = flow{emit(telecheckupDataSource.sendAnswers(stepId = stepId, answers = answers))}
    override fun createOrder(stepId: Long, basket: TelecheckupBasket): Flow<CreateOrder> = flow{emit(telecheckupDataSource.createOrder(stepId = stepId, basket = basket))}
    /**
     * The basket goes to the data source, which returns order info without creating an order.
     */
    override fun getOrderInfo(stepId: Long, basket: TelecheckupBasket): Flow<OrderInfo> = flow{emit(telecheckupDataSource.loadOrderInfo(stepId, basket = basket))}

    override fun loadDoctorInfoForTelecheckup(
        doctorId: Long,
        specializationId: Long,
        stepId: Long,
        receptionTypeId: Long?
    ): Flow<List<DoctorInfo>> = flow{
        // receptionTypeId may be null and is forwarded as is.
        emit(telecheckupDataSource.loadDoctorInfoForTelecheckup(
            doctorId= doctorId,
            specializationId = specializationId,
            stepId= stepId,
            receptionTypeId = receptionTypeId))
    }

    override fun getDoctorsForTelecheckup(stepId: Long): Flow<List<Doctor>> = flow{
        emit(telecheckupDataSource.loadDoctorsForTelecheckup(stepId = stepId))
    }


}
