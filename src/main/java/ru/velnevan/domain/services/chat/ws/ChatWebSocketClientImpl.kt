/*
 * Keeps a single OkHttp WebSocket open to a chat endpoint and publishes two things through shared
 * flows: the connection status and parsed incoming messages. connect stores the chat id and token,
 * adds them to the URL as query parameters and opens the socket. The listener callbacks then
 * update the status and forward parsed frames. A failure of the current socket schedules a
 * reconnect after RECONNECT_DELAY, unless disconnect has set the stop flag in the meantime. The
 * webSocket field is the shared state: connect only acts while it is null, and close or failure
 * callbacks act only when their socket is the one still held there.
 */
package ru.velnevan.domain.services.chat.ws

import android.net.Uri
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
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

class ChatWebSocketClientImpl(
    private val connectionUrl: String,
    private val incomingMessagesParser: IncomingMessagesParser,
) : ChatWebSocketClient {

    // CoroutineScope для отправки событий в потоки
    private val sessionManagerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Null means no socket is open or opening. It is cleared by disconnect, and by onClosed or
     * onFailure of the socket it holds.
     */
    private var webSocket: WebSocket? = null

    // Поток состояния соединения с чатом
    private val _onConnectionStateChangedSharedFlow = MutableSharedFlow<ChatWebSocketConnectionStatus>()
    /**
     * Replay and buffer are at their defaults (zero), so a status emitted while nobody is
     * collecting is lost. Late subscribers should read connectionStatus for the current value.
     */
    override val onConnectionStateChangedSharedFlow = _onConnectionStateChangedSharedFlow.asSharedFlow()

    // Поток входящих сообщений
    internal val _onIncomingMessageSharedFlow = MutableSharedFlow<IncomingMessage>()
    override val onIncomingMessageSharedFlow = _onIncomingMessageSharedFlow.asSharedFlow()

    // Текущий статус соединения
    private var currentConnectionStatus: ChatWebSocketConnectionStatus = ChatWebSocketConnectionStatus.DISCONNECTED

    /**
     * The chat id and token are kept so that the reconnect timer can call connect with the same
     * values. prepareConnectionUrl reads chatToken from this field, so it must be assigned before
     * the URL is built.
     */
    private var chatId: Long = 0
    private var chatToken: String = ""

    /**
     * Reset to false by every connect and set to true by disconnect. Only the reconnect timer
     * reads it.
     */
    private var disconnectNormally: Boolean = false

    override val connectionStatus: ChatWebSocketConnectionStatus
        get() = currentConnectionStatus

    /**
     * Модифицированный сеттер, для отправки уведомления об изменении статуса соединения
     */
    private var currentConnectionStatusModifiable: ChatWebSocketConnectionStatus
        get() = currentConnectionStatus
        set(value) {
            currentConnectionStatus = value
            // Each change is emitted from a coroutine started undispatched, so quick successive
            // statuses are queued in order; the field itself is updated synchronously.
            sessionManagerScope.launch(start = CoroutineStart.UNDISPATCHED) {
                _onConnectionStateChangedSharedFlow.emit(value)
            }
        }

    /**
     * Инициализация подключения к WebSocket
     */
    override fun connect(chatId: Long, token: String) {
        if (webSocket == null) {
            this.chatId = chatId
            this.chatToken = token
            disconnectNormally = false

            // Уведомляем подписчиков, что мы пытаемся соединиться
            currentConnectionStatusModifiable = ChatWebSocketConnectionStatus.CONNECTING

            // Any query already in connectionUrl is kept. token and then chatId are appended after
            // it, both URL-encoded.
            val completedURL = prepareConnectionUrl(chatId)

            // Only the base URL is logged, so the token and chatId parameters do not appear in the
            // log.
            logD(LOG_TAG, "Connecting to $connectionUrl...")

            // Every connect builds a new OkHttpClient.
            webSocket = OkHttpClient.Builder().build().newWebSocket(Request.Builder()
                .url(completedURL).build(), webSocketListener)
        }
    }

    /**
     * Закрытие подключения к WebSocket
     */
    override fun disconnect() {
        // DISCONNECTED is published here because the clearing at the end of this method makes
        // onClosed skip this socket, so onClosed will not report it.
        currentConnectionStatusModifiable = ChatWebSocketConnectionStatus.DISCONNECTED
        // The flag stops a pending reconnect timer from reopening the socket. webSocket is cleared
        // here, so a following connect() can open a new socket before the close completes.
        disconnectNormally = true
        webSocket?.close(CLOSE_REASON_NORMAL, "Cancel")
        webSocket = null
    }

    /**
     * Отправка сообщения
     * @return true - сообщение успешно передано в стек
     */
    override fun sendText(text: String): Boolean {
        // Returns false when there is no socket, or when OkHttp refuses to enqueue the text
        // because the socket is closing or closed or its outgoing buffer is full.
        return if (webSocket == null) {
            logD(LOG_TAG, "!!! " + text)
            false
        } else if (webSocket!!.send(text)) {
            logD(LOG_TAG, "--> " + text)
            true
        } else {
            logD(LOG_TAG, "!!! " + text)
            false
        }
    }

    /**
     * Добавляем в URL параметры token и chatId
     */
    private fun prepareConnectionUrl(chatId: Long): String =
        Uri.parse(connectionUrl).buildUpon()
            .appendQueryParameter("token", chatToken)
            .appendQueryParameter("chatId", chatId.toString()).build().toString()

    /**
     * Слушатель WebSocket
     */
    private val webSocketListener: WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            logD(LOG_TAG, "OnOpen")
            currentConnectionStatusModifiable = ChatWebSocketConnectionStatus.CONNECTED
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            logD(LOG_TAG, "<-- $text")
            // Frames the parser cannot map, which come back as null, are dropped without being
            // emitted.
            val message = incomingMessagesParser.parse(text)
            message?.let { incomingMessage ->
                // Started undispatched so each emit is queued on the socket thread in arrival order.
                sessionManagerScope.launch(start = CoroutineStart.UNDISPATCHED) {
                    _onIncomingMessageSharedFlow.emit(incomingMessage)
                }
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            logD(LOG_TAG, "OnClosed: $reason")
            // Identity check: a close from a socket that has been replaced or dropped by
            // disconnect must not clear a newer socket or change its status.
            if (this@ChatWebSocketClientImpl.webSocket !== webSocket) return
            currentConnectionStatusModifiable = ChatWebSocketConnectionStatus.DISCONNECTED
            this@ChatWebSocketClientImpl.webSocket = null
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            logD(LOG_TAG, "onFailure: $t")
            if (this@ChatWebSocketClientImpl.webSocket !== webSocket) return
            currentConnectionStatusModifiable = ChatWebSocketConnectionStatus.DISCONNECTED
            this@ChatWebSocketClientImpl.webSocket = null
            // Only failures trigger a reconnect. A close completed through onClosed leaves the
            // client disconnected.
            scheduleReconnect()
        }
    }

    private fun scheduleReconnect() {
        logD(LOG_TAG, "Reconnecting in $RECONNECT_DELAY milliseconds...")
        // Each reconnect creates its own non-daemon timer thread, and run calls connect on that
        // thread.
        Timer("Reconnect", false).schedule(object : TimerTask() {
            override fun run() {
                // If disconnect was called during the delay, nothing is done. If connect already
                // opened a new socket, the call below does nothing because of the null check in
                // connect.
                if(disconnectNormally) {
                    logD(LOG_TAG, "Reconnecting was interrupted")
                } else {
                    connect(chatId, chatToken)
                }
            }
        }, RECONNECT_DELAY)
    }

    companion object {
        private const val LOG_TAG = "ChatWebSocketService"
        /**
         * The delay is in milliseconds, so the wait is 5000 ms, that is, 5 seconds.
         */
        private const val RECONNECT_DELAY: Long = 5000
        /**
         * WebSocket close status code for a normal closure.
         */
        private const val CLOSE_REASON_NORMAL = 1000
    }
}
