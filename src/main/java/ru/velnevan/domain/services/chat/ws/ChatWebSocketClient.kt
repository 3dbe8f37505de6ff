/*
 * Contract for a chat WebSocket client. It connects to a chat with a token, disconnects and sends
 * text, and exposes connection status and incoming messages as shared flows.
 */
package ru.velnevan.domain.services.chat.ws

import kotlinx.coroutines.flow.SharedFlow
import ru.velnevan.data.api.network.models.ChatWebSocketConnectionStatus
import ru.velnevan.data.api.network.models.IncomingMessage

interface ChatWebSocketClient {

    val connectionStatus: ChatWebSocketConnectionStatus
    val onConnectionStateChangedSharedFlow: SharedFlow<ChatWebSocketConnectionStatus>
    val onIncomingMessageSharedFlow: SharedFlow<IncomingMessage>

    fun connect(chatId: Long, token: String)
    fun disconnect()

    fun sendText(text: String): Boolean
}
