/*
 * Declares chat operations, each returned as a flow: loading paged history, loading a chat token
 * and sending a file message.
 */
package ru.velnevan.domain.interactor.chat

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.ChatInfo
import ru.velnevan.data.api.network.models.ChatToken
import ru.velnevan.data.api.network.models.SendingMessage

interface ChatInteractor {
    fun loadHistory(chatId: Long, active: Boolean, messageIdFrom: String?, limit: Int): Flow<List<ChatInfo>?>
    fun loadChatToken(chatId: Long): Flow<ChatToken?>
    fun sendFileMessage(chatId: Long, message: SendingMessage): Flow<Boolean>
}
