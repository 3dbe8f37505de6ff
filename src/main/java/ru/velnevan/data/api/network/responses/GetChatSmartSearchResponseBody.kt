package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Country

/** Поиск соответствующих сообщений в чате. */
class GetChatSmartSearchResponseBody : BaseResponse<List<Country>>()
