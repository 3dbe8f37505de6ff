/*
 * Contract for joining a consultation's room and for leaving it by URL.
 */
package ru.velnevan.data.api.network.api.telemed

import ru.velnevan.data.api.network.models.RoomInfo

interface TelemedDataSource {

    fun telemedJoin(consultationId : Long) : RoomInfo

    fun telemedBye(url : String) : Boolean

}
