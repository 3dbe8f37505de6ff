/*
 * Adapts TelemedDataSource to Flows, where each method wraps one data-source call and emits its
 * result once.
 */
package ru.velnevan.domain.interactor.telemed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.velnevan.data.api.network.api.telemed.TelemedDataSource
import ru.velnevan.data.api.network.models.RoomInfo

class TelemedInteractorImpl(
    private val telemedDataSource: TelemedDataSource
) : TelemedInteractor {
    /**
     * The flow builder is cold, so every collection calls the data source again, and its
     * exceptions reach the collector.
     */
    override fun telemedJoin(consultationId: Long): Flow<RoomInfo?> = flow {
        emit(telemedDataSource.telemedJoin(consultationId))
    }

    override fun telemedBye(url: String): Flow<Boolean> = flow {
        emit(telemedDataSource.telemedBye(url))
    }
}
