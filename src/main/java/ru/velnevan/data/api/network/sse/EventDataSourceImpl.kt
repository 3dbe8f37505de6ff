/*
 * Opens a server-sent events stream to the current host's notification endpoint, passing the
 * session token as a query parameter. Each connectEvent call builds a new client and request, so
 * the host and token are read at connect time. The caller owns the returned EventSource and
 * cancels it to close the stream.
 */
package ru.velnevan.data.api.network.sse

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.managers.HostsManager

class EventDataSourceImpl(
    private val userSession: UserSession,
    private val hostsManager: HostsManager
) : EventDataSource {

    override fun connectEvent(listener: EventSourceListener): EventSource {
        return EventSources.createFactory(provideSSEOkHttpClient()).newEventSource(requestBuild(), listener)
    }

    private fun requestBuild(): Request {
        val userToken = userSession.userToken
        val url = "https://${hostsManager.getCurrentHost()}/api/v1/notify/stream?token=$userToken"
        return provideRequestBuilder().url(url).build()
    }

    /**
     * A read timeout of zero turns the timeout off, so a stream that sits idle between events is
     * not dropped.
     */
    private fun provideSSEOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * These headers ask that the response not be buffered or cached and that the connection be
     * kept open.
     */
    private fun provideRequestBuilder(): Request.Builder {
        return Request.Builder()
            .header("Content-type", "text/event-stream")
            .addHeader("X-Accel-Buffering", "no")
            .addHeader("Cache-Control", "no-cache")
            .addHeader("Connection", "keep-alive")
    }
}
