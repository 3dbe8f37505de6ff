/*
 * Wraps each data-source call in a cold flow, so the request runs again on every collection and
 * its single result is emitted once. The availability check also writes its result into the shared
 * clinic filter settings, so that flag changes only when that flow is collected.
 */
package ru.velnevan.domain.interactor.assistant

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.assistant.ChatAssistantDataSource
import ru.velnevan.data.api.network.models.ChatAssistant
import ru.velnevan.data.api.network.models.ChatAssistantAllowed
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.data.api.network.models.HelpFindingCard
import ru.velnevan.data.api.network.models.OrderInfoAppeal
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager

class AssistantInteractorImpl(
    private val assistantDataSource: ChatAssistantDataSource,
    private val clinicFilterManager: ClinicFilterManager
) : AssistantInteractor {

    /**
     * Default settings keep no replay or buffer: a signal emitted while nobody collects is
     * dropped, and emit suspends until the current collectors receive it.
     */
    override val onAssistantExistenceChanged = MutableSharedFlow<Unit>()

    override fun getIsChatAssistantAvailable(): Flow<ChatAssistantAllowed> = flow {
        val isAllowed = assistantDataSource.loadIsChatAssistantAvailable()
        // Keep the clinic filter in sync with the assistant's availability
        clinicFilterManager.filterSettings.chatAssistantAvailable = isAllowed.allowed

        // The filter is updated before emitting, so collectors see the flag already set.
        emit(isAllowed)
    }

    override val chatAssistantData: Flow<ChatAssistant>
        get() = flow {
            val assistantData = assistantDataSource.loadChatAssistantData()
            emit(assistantData)
        }

    override fun getConfirmHandlerInfo(confirmHandling: ConfirmHandling): Flow<OrderInfoAppeal> = flow {
        val confirmHandlerData = assistantDataSource.getConfirmHandlerInfo(confirmHandling)
        emit(confirmHandlerData)
    }

    override fun createDoctorRequest(confirmHandling: ConfirmHandling): Flow<Boolean> = flow  {
        emit(assistantDataSource.createDoctorRequest(confirmHandling))
    }

    override fun loadedInfoCard(): Flow<HelpFindingCard> = flow  {
        emit(assistantDataSource.loadedInfoCard())
    }
}
