/*
 * Keeps one OkHttp WebSocket to a chat endpoint and republishes its events as flows. connect
 * builds the URL with token and chatId query parameters and opens the socket, and the listener
 * moves the status from CONNECTING to CONNECTED or DISCONNECTED. Parsed text frames go to the
 * message flow. The webSocket field is shared state: connect opens a socket only when it is null,
 * disconnect and the close and failure callbacks clear it, and callbacks from a socket no longer
 * stored are ignored. A failure on the current socket schedules a reconnect unless disconnect was
 * called since the last connect.
 */
package ru.velnevan.domain.services.chat_assistant.ws

import android.net.Uri

import java.util.Timer
import java.util.TimerTask

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import ru.velnevan.data.api.network.models.ChatWebSocketConnectionStatus
import ru.velnevan.data.api.network.models.IncomingMessage
import ru.velnevan.domain.managers.parser.IncomingMessagesParser
import ru.velnevan.utils.logD

internal class AssistantWebSocketClientImpl(
    private val connectionUrl: String,
    private val incomingMessagesParser: IncomingMessagesParser,
) : AssistantWebSocketClient, CoroutineScope {

    private var chatToken: String = ""

    private var chatId: Long = 0L

    /**
     * Set by disconnect, cleared by connect, and read by the reconnect timer to decide whether to
     * reconnect.
     */
    private var disconnectNormally: Boolean = false

    /**
     * Every assignment also emits the new status on the shared flow, queued in order.
     */
    private var currentConnectionStatus: ChatWebSocketConnectionStatus =
        ChatWebSocketConnectionStatus.DISCONNECTED
        set(value) {
            field = value
            launch(start = CoroutineStart.UNDISPATCHED) { _onConnectionStateChangedSharedFlow.emit(value) }
        }

    override val connectionStatus: ChatWebSocketConnectionStatus
        get() = currentConnectionStatus

    /**
     * The getter runs on each launch, so it can read job even though job is declared further down.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * With no replay or buffer, emit waits for every current subscriber, and a value emitted with
     * no subscriber is lost.
     */
    private val _onConnectionStateChangedSharedFlow =
        MutableSharedFlow<ChatWebSocketConnectionStatus>()

    override val onConnectionStateChangedSharedFlow =
        _onConnectionStateChangedSharedFlow.asSharedFlow()

    private val _onIncomingMessageSharedFlow = MutableSharedFlow<IncomingMessage>()
    override val onIncomingMessageSharedFlow = _onIncomingMessageSharedFlow.asSharedFlow()

    private var webSocket: WebSocket? = null
    private val job = Job()
    private val webSocketListener = object : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            logD(LOG_TAG, "OnOpen")
            currentConnectionStatus = ChatWebSocketConnectionStatus.CONNECTED
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            logD(LOG_TAG, "<-- $text")

            val message = incomingMessagesParser.parse(text)
            // Messages the parser returns null for are dropped silently; the others are queued on
            // the socket thread in arrival order.
            if (null != message) launch(start = CoroutineStart.UNDISPATCHED) { _onIncomingMessageSharedFlow.emit(message) }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            logD(LOG_TAG, "OnClosed: $reason")
            // The identity check ignores a close from a socket already cleared by disconnect or
            // replaced by a newer connect, so the newer socket's state is not overwritten.
            if (webSocket !== this@AssistantWebSocketClientImpl.webSocket) return
            currentConnectionStatus = ChatWebSocketConnectionStatus.DISCONNECTED
            this@AssistantWebSocketClientImpl.webSocket = null
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            logD(LOG_TAG, "onFailure: $t")
            // Only a failure of the stored socket triggers a reconnect, so a stale socket cannot
            // start a second retry.
            if (webSocket !== this@AssistantWebSocketClientImpl.webSocket) return
            currentConnectionStatus = ChatWebSocketConnectionStatus.DISCONNECTED
            this@AssistantWebSocketClientImpl.webSocket = null

            scheduleReconnect()
        }
    }

    override fun connect(chatId: Long, token: String) {
        // While a socket exists, this call does nothing, even with a different chatId or token.
        if (null != this.webSocket) return

        // These fields are set before the URL is built because prepareConnectionUrl and the
        // reconnect timer read them.
        this.chatId = chatId
        this.chatToken = token
        this.disconnectNormally = false

        currentConnectionStatus = ChatWebSocketConnectionStatus.CONNECTING

        val preparedConnectionUrl = prepareConnectionUrl(chatId)
        // The prepared URL carries the chat token, so only the base URL is logged
        logD(LOG_TAG, "Connecting to $connectionUrl...")

        this.webSocket = OkHttpClient.Builder().build().newWebSocket(
            Request.Builder().url(preparedConnectionUrl).build(),
            webSocketListener,
        )
    }

    /**
     * Uri.buildUpon keeps any query already in the base URL and appends token, then chatId, so
     * chatId 42 adds chatId=42 after the token parameter.
     */
    private fun prepareConnectionUrl(chatId: Long): String {
        return Uri.parse(connectionUrl)
            .buildUpon()
            .appendQueryParameter("token", this.chatToken)
            .appendQueryParameter("chatId", chatId.toString())
            .build()
            .toString()
    }

    override fun disconnect() {
        // The status is emitted even when no socket is open.
        currentConnectionStatus = ChatWebSocketConnectionStatus.DISCONNECTED
        disconnectNormally = true
        // The socket reference is cleared here so a following connect() can open a new one.
        webSocket?.close(CLOSE_REASON_NORMAL, "Cancel")
        webSocket = null
    }

    override fun sendText(text: String): Boolean {
        val wSocket = this.webSocket

        // False means nothing was sent, either because no socket is stored or because OkHttp
        // refused to enqueue the text, for example once the socket is closing.
        return if (null == wSocket) {
            logD(LOG_TAG, "!!! $text")
            false
        } else if (wSocket.send(text)) {
            logD(LOG_TAG, "--> $text")
            true
        } else {
            logD(LOG_TAG, "!!! $text")
            false
        }
    }

    private fun scheduleReconnect() {
        logD(LOG_TAG, "Reconnecting in $RECONNECT_DELAY milliseconds...")

        // After the fixed delay the task calls connect again, which does nothing if a socket was
        // opened in the meantime.
        Timer("Reconnect", false).schedule(object : TimerTask() {
            override fun run() {
                if (!disconnectNormally) {
                    connect(chatId, chatToken)
                } else {
                    logD(LOG_TAG, "Reconnecting was interrupted")
                }
            }
        }, RECONNECT_DELAY)
    }

    companion object {
        private const val LOG_TAG = "AssistantWebSocketClient"
        private const val RECONNECT_DELAY = 5000L
        /**
         * 1000 is the WebSocket close code for normal closure.
         */
        private const val CLOSE_REASON_NORMAL = 1000
    }
}
