/*
 * Describes chat operations in model types, so callers get ChatInfo, ChatToken and Boolean results
 * rather than Retrofit calls and response bodies.
 */
package ru.velnevan.data.api.network.api.chat

import ru.velnevan.data.api.network.models.ChatInfo
import ru.velnevan.data.api.network.models.ChatToken
import ru.velnevan.data.api.network.models.SendingMessage

interface ChatDataSource {
    fun loadHistory(chatId: Long, active: Boolean, messageIdFrom: String?, limit: Int): List<ChatInfo>

    fun loadChatToken(chatId: Long): ChatToken

    fun sendFileMessage(chatId: Long, message: SendingMessage): Boolean
}
