/*
 * Wraps TimezoneDataSource calls in single-emission Flows. setCurrentTimezone also publishes on
 * onTimezoneChanged when the data source reports success.
 */
package ru.velnevan.domain.interactor.timezone

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow

import ru.velnevan.data.api.network.api.timezone.TimezoneDataSource
import ru.velnevan.data.api.network.models.Timezone

class TimezoneInterceptorImpl(
    private val timezoneDataSource: TimezoneDataSource
) : TimezoneInterceptor {

    /**
     * It has no replay and no buffer, so emit suspends until every current subscriber takes the
     * event. An event sent with no subscribers is lost.
     */
    private val _onTimezoneChanged: MutableSharedFlow<Unit> = MutableSharedFlow()
    /**
     * Read-only view, so only this class can emit.
     */
    override val onTimezoneChanged: SharedFlow<Unit> = _onTimezoneChanged.asSharedFlow()

    override fun getAll(): Flow<List<Timezone>?> = flow {
        emit(timezoneDataSource.getAll())
    }

    override fun getCurrentTimezone(): Flow<Timezone?> = flow {
        emit(timezoneDataSource.getCurrentTimezone())
    }

    override fun setCurrentTimezone(id: Long): Flow<Boolean> = flow {
        val timezoneChanged = timezoneDataSource.setCurrentTimezone(id)
        // Notify subscribers before reporting the result
        if (timezoneChanged) {
            // This suspends until all collectors receive it. The Boolean result is emitted only
            // after they do.
            _onTimezoneChanged.emit(Unit)
        }
        emit(timezoneChanged)
    }
}
