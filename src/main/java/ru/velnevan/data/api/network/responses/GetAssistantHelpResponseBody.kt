package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.HelpFindingCard

/**
 * Binds BaseResponse to HelpFindingCard; both constructor arguments default to null data and false
 * success.
 */
class GetAssistantHelpResponseBody(
    success: Boolean = false,
    data: HelpFindingCard? = null,
): BaseResponse<HelpFindingCard>(
    data = data,
    success = success,
)
