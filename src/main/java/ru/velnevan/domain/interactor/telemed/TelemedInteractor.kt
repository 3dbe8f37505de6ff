/*
 * Declares joining a telemedicine consultation room and leaving it by URL.
 */
package ru.velnevan.domain.interactor.telemed

import kotlinx.coroutines.flow.Flow

import ru.velnevan.data.api.network.models.RoomInfo

interface TelemedInteractor {
    fun telemedJoin(consultationId: Long): Flow<RoomInfo?>
    fun telemedBye(url: String): Flow<Boolean>

}
