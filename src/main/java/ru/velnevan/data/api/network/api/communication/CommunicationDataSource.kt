/*
 * Blocking contract for listing communication methods and for registering one for an order, with
 * success reported as a Boolean.
 */
package ru.velnevan.data.api.network.api.communication

import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.CommunicationType

public interface CommunicationDataSource {
    fun getCommunication(): List<Communication>

    fun postCommunication(orderId: Long, type: CommunicationType): Boolean
}
