/*
 * Contract for a chat WebSocket client: connect with a chat id and token, disconnect, send text
 * with a success flag, and observe the connection status and parsed incoming messages.
 */
package ru.velnevan.domain.services.chat_assistant.ws

import kotlinx.coroutines.flow.SharedFlow

import ru.velnevan.data.api.network.models.ChatWebSocketConnectionStatus
import ru.velnevan.data.api.network.models.IncomingMessage

interface AssistantWebSocketClient {
    val connectionStatus: ChatWebSocketConnectionStatus
    val onConnectionStateChangedSharedFlow: SharedFlow<ChatWebSocketConnectionStatus>
    val onIncomingMessageSharedFlow: SharedFlow<IncomingMessage>
    fun connect(chatId: Long, token: String)
    fun disconnect()
    fun sendText(text: String): Boolean
}
