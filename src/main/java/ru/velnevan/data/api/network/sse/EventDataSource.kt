/*
 * Declares how to open a server-sent events stream for a given listener.
 */
package ru.velnevan.data.api.network.sse

import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener

interface EventDataSource {
    fun connectEvent(listener: EventSourceListener): EventSource
}
