package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ChatAssistant

/**
 * Binds BaseResponse to ChatAssistant and forwards data and success to the base constructor by
 * name.
 */
class GetAssistantChatDataResponseBody(
    success: Boolean = false,
    data: ChatAssistant? = null,
): BaseResponse<ChatAssistant>(
    data = data,
    success = success,
)
