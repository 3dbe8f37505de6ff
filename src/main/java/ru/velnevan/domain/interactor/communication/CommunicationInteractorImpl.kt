/*
 * Implements the communication contract by putting each data-source call inside a cold flow that
 * emits that call's single result.
 */
package ru.velnevan.domain.interactor.communication

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.communication.CommunicationDataSource
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType

class CommunicationInteractorImpl (
    private val communicationDataSource: CommunicationDataSource
): CommunicationInteractor {

    /**
     * The fetch runs only when the flow is collected, once per collection, and any thrown error
     * reaches the collector because nothing catches it here.
     */
    override fun getCommunication(): Flow<List<Communication>> = flow {
        val response = communicationDataSource.getCommunication()
        emit(response)
    }

    override fun postCommunication(orderId: Long, type: CommunicationType):
            Flow<Boolean> = flow {
        val response = communicationDataSource.postCommunication(orderId = orderId, type = type)
        emit(response)
    }
}
