/*
 * Non-null chat id, status texts, title and ChatMessage list.
 */
package ru.velnevan.data.api.network.models

class ChatInfo(
    val chatId: Long,
    val status: String,
    val onlineStatusColor: String,
    val onlineStatusText: String,
    val title: String,
    val messageList: List<ChatMessage>
)
