package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ChatToken

/** Получение токена чата. */
class GetChatTokenResponseBody(success: Boolean = false, data: ChatToken? = null): BaseResponse<ChatToken?>(data, success)
