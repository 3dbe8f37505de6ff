/*
 * Contract for listing time zones and for reading or setting the user's current one.
 */
package ru.velnevan.data.api.network.api.timezone

import ru.velnevan.data.api.network.models.Timezone

interface TimezoneDataSource {

    fun getAll() : List<Timezone>

    fun getCurrentTimezone() : Timezone

    fun setCurrentTimezone(id: Long) : Boolean

}
