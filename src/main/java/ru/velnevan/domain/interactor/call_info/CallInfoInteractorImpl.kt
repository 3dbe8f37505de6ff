/*
 * Implements call card loading by wrapping a single data source call in a cold flow.
 */
package ru.velnevan.domain.interactor.call_info

import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.call_info.CallInfoDataSource

class CallInfoInteractorImpl(
    private val callInfoDataSource: CallInfoDataSource
) : CallInfoInteractor {

    /**
     * The load runs only when the flow is collected, and runs again for each collector.
     */
    override fun getCallCardInfo(callCardId: Long) = flow { emit(callInfoDataSource.loadCallCardInfo(callCardId)) }
}
