/*
 * Declares the contract for posting a communication of a given type for an order and for reading
 * communications, both as flows.
 */
package ru.velnevan.domain.interactor.communication

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType

interface CommunicationInteractor {
    fun postCommunication(orderId: Long, type: CommunicationType): Flow<Boolean>
    fun getCommunication(): Flow<List<Communication>>
}
