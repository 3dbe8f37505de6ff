/*
 * The domain contract for opening an event stream that reports to a given listener.
 */
package ru.velnevan.domain.interactor.sse

import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener

interface EventInteractor {

    fun connectEventSource(listener: EventSourceListener): EventSource
}
