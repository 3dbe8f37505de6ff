/*
 * Typed response holding a list of ChatInfo entries.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ChatInfo

/** Список чатов в рамках заказа. */
class GetChatMessageGetListPaginated2ResponseBody : ru.velnevan.data.api.network.responses.BaseResponse<List<ChatInfo>>{
    /**
     * Forwards data first, then success, to BaseResponse; both have defaults.
     */
    constructor(success: Boolean = false, data: List<ChatInfo>? = null) : super(data, success)
}
