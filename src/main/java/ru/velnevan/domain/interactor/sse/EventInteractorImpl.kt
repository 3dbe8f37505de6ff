/*
 * Implements EventInteractor by passing the listener unchanged to EventDataSource.connectEvent and
 * returning its EventSource, with no added behaviour.
 */
package ru.velnevan.domain.interactor.sse

import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import ru.velnevan.data.api.network.sse.EventDataSource

class EventInteractorImpl(private val dataSource: EventDataSource) :
    EventInteractor {

    override fun connectEventSource(listener: EventSourceListener): EventSource {
        return dataSource.connectEvent(listener = listener)
    }
}
