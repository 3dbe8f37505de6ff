/*
 * Declares timezone lookup and selection, plus a SharedFlow that signals timezone changes to
 * subscribers.
 */
package ru.velnevan.domain.interactor.timezone

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

import ru.velnevan.data.api.network.models.Timezone

interface TimezoneInterceptor {
    fun getAll(): Flow<List<Timezone>?>
    fun getCurrentTimezone(): Flow<Timezone?>
    fun setCurrentTimezone(id: Long): Flow<Boolean>
    /**
     * Carries no payload, only the fact that a change happened.
     */
    val onTimezoneChanged: SharedFlow<Unit>
}
