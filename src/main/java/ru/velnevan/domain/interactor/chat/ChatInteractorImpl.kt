/*
 * Implements chat operations by passing each call unchanged to the chat data source inside a cold
 * flow that emits one value.
 */
package ru.velnevan.domain.interactor.chat

import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.chat.ChatDataSource
import ru.velnevan.data.api.network.models.SendingMessage

class ChatInteractorImpl(
    private val chatDataSource: ChatDataSource
) : ChatInteractor {
    /**
     * The request runs only on collection and repeats for every collector, and data source
     * exceptions reach the collector.
     */
    override fun loadHistory(chatId: Long, active: Boolean, messageIdFrom: String?, limit: Int) = flow { emit(chatDataSource.loadHistory(chatId,active, messageIdFrom, limit)) }
    override fun loadChatToken(chatId: Long) = flow { emit(chatDataSource.loadChatToken(chatId)) }
    override fun sendFileMessage(chatId: Long, message: SendingMessage) = flow { emit(chatDataSource.sendFileMessage(chatId, message)) }
}
