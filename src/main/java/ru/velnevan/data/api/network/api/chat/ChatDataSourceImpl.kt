/*
 * Implements ChatDataSource on top of ChatApi by running each Call through executeWithResponse and
 * then reading the response's success flag and data. Both loaders return the payload or throw. The
 * send method passes the response to checkForSuccess and returns its Boolean.
 */
package ru.velnevan.data.api.network.api.chat

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.ChatInfo
import ru.velnevan.data.api.network.models.ChatToken
import ru.velnevan.data.api.network.models.SendingMessage
import ru.velnevan.data.api.network.requests.PostChatMessagePhotoRequestBody
import ru.velnevan.utils.toEncodeBase64

class ChatDataSourceImpl(private val chatApi: ChatApi) : ChatDataSource, RetrofitDataSource {

    override fun loadHistory(chatId: Long, active: Boolean, messageIdFrom: String?, limit: Int): List<ChatInfo> {
        val response = executeWithResponse { chatApi.getChatMessageGetListPaginated2(chatId, active, messageIdFrom, limit) }
        if (response.success) {
            // A successful response with null data throws the same plain Exception as a failed
            // one, so callers cannot tell the two apart by type.
            return response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    override fun loadChatToken(chatId: Long): ChatToken {
        val response = executeWithResponse { chatApi.getChatToken(chatId) }
        if (response.success) {
            return response.data ?: throw Exception()
        } else {
            throw Exception()
        }
    }

    override fun sendFileMessage(chatId: Long, message: SendingMessage): Boolean {
        return checkForSuccess(executeWithResponse {
            // If message.data.file is null, the content and both name fields are sent as null.
            chatApi.postChatMessagePhoto(
                PostChatMessagePhotoRequestBody(
                    message.uniqueId,
                    chatId,
                    message.data.file?.toEncodeBase64(),
                    message.data.file?.name,
                    message.data.file?.name
                )
            )
        })
    }


}
