/*
 * Three connection states for the chat web socket.
 */
package ru.velnevan.data.api.network.models

enum class ChatWebSocketConnectionStatus {
    CONNECTED, DISCONNECTED, CONNECTING
}
