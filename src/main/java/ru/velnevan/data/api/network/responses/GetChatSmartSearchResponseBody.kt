package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ChatMessage

/** Поиск соответствующих сообщений в чате. */
class GetChatSmartSearchResponseBody : BaseResponse<List<ChatMessage>>()
