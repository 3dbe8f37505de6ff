/*
 * A WorkManager worker that keeps a server event stream open and passes incoming events to
 * PushMessagesManager. doWork only schedules a connection on its own coroutine scope and returns
 * without waiting for it. The connection is opened by ConnectMatchEventUseCase with a listener
 * built here. When the stream closes or fails, the listener schedules a fresh connection, so
 * reconnecting continues while the scope lives.
 */
package ru.velnevan.app.android.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.managers.push.PushMessagesManager
import ru.velnevan.data.api.network.models.ServerEvent
import ru.velnevan.domain.interactor.sse.ConnectMatchEventUseCase
import ru.velnevan.utils.logD

class NotifyWorker(context: Context, params: WorkerParameters) :
    Worker(context, params),
    KoinComponent {
    companion object {
        private const val LOG_TAG = "NotifyWork"
    }

    /**
     * SupervisorJob keeps one failed connection coroutine from cancelling the scope, so later
     * reconnects can still launch.
     */
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val pushMessagesManager: PushMessagesManager by inject()
    private val connectMatchEventUseCase: ConnectMatchEventUseCase by inject()
    private val gson: Gson by inject()

    /**
     * Success means only that a connection was scheduled; failure is returned only if scheduling
     * itself throws.
     */
    override fun doWork(): Result {
        return try {
            resetConnect()
            Result.success()
        } catch (t: Exception) {
            Result.failure()
        }
    }

    private fun createEventListener() = object : EventSourceListener() {
        override fun onOpen(eventSource: EventSource, response: Response) {
            logD(LOG_TAG, "Open")
        }

        override fun onClosed(eventSource: EventSource) {
            logD(LOG_TAG, "Closed")
            resetConnect()
        }

        override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
            logD(LOG_TAG, "Event: $data")
            // Empty payloads, JSON that fails to parse and empty lists are all dropped without
            // notifying.
            if (data.isEmpty()) return
            val listEvent = createMessage(data)
            if (listEvent.isNullOrEmpty()) return
            // Only the newest entry counts: for a list of three events, only the third one's
            // message is forwarded. If that message fails to parse, null is passed on.
            val lastEvent = listEvent.last()
            val event = createEvent(lastEvent.message)
            pushMessagesManager.incoming(event)
        }

        override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
            logD(LOG_TAG, "Failure: ${response?.message}")
            resetConnect()
        }
    }

    // (Re)opens the server event stream after a short pause
    private fun resetConnect() {
        managerScope.launch {
            // The 3000 ms pause applies to the first connection as well as to every reconnect.
            delay(3000L)
            connectMatchEventUseCase.execute(createEventListener())
        }
    }

    private fun createMessage(data: String): List<ServerEvent>? {
        // TypeToken keeps the generic element type that Gson needs to build ServerEvent items.
        val type = object : TypeToken<List<ServerEvent>>() {}.type
        return try {
            gson.fromJson(data, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun createEvent(data: String?): ServerEvent.Event? {
        return try {
            gson.fromJson(data, ServerEvent.Event::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
