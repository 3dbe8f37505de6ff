/*
 * Opens a server-sent event stream from suspending code: execute calls the repository's connect
 * method on the IO dispatcher and returns the opened EventSource.
 */
package ru.velnevan.domain.interactor.sse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener

class ConnectMatchEventUseCase(private val matchRepository: EventInteractor) {

    suspend fun execute(listener: EventSourceListener): EventSource {
        return withContext(Dispatchers.IO) {
            matchRepository.connectEventSource(listener)
        }
    }
}
