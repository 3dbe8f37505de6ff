/*
 * Declares the assistant operations offered to the domain layer, each returning a Flow of a
 * network model. AssistantInteractorImpl backs every function and property by delegating to a chat
 * assistant data source.
 */
package ru.velnevan.domain.interactor.assistant

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.ChatAssistant
import ru.velnevan.data.api.network.models.ChatAssistantAllowed
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.data.api.network.models.HelpFindingCard
import ru.velnevan.data.api.network.models.OrderInfoAppeal

interface AssistantInteractor {

    fun getConfirmHandlerInfo(confirmHandling: ConfirmHandling): Flow<OrderInfoAppeal>

    /**
     * The mutable type lets holders both emit and collect this Unit signal.
     */
    val onAssistantExistenceChanged: MutableSharedFlow<Unit>

    val chatAssistantData: Flow<ChatAssistant>

    fun getIsChatAssistantAvailable(): Flow<ChatAssistantAllowed>

    fun createDoctorRequest(confirmHandling: ConfirmHandling): Flow<Boolean>

    fun loadedInfoCard(): Flow<HelpFindingCard>

}
