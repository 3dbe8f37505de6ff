package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.ChatAssistantAllowed

/**
 * Binds BaseResponse to ChatAssistantAllowed; the subclass adds no fields and only fixes the type
 * parameter.
 */
class GetAssistantChatAllowedResponseBody(
    success: Boolean = false,
    data: ChatAssistantAllowed? = null,
): BaseResponse<ChatAssistantAllowed>(
    data = data,
    success = success,
)
