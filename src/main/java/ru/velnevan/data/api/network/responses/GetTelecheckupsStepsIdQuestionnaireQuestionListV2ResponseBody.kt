/*
 * Types a response carrying a TelecheckupQuestionaire and passes data and success to BaseResponse
 * by name. If either argument is omitted, success is false and data is null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.TelecheckupQuestionaire

class GetTelecheckupsStepsIdQuestionnaireQuestionListV2ResponseBody(
    success: Boolean = false,
    data: TelecheckupQuestionaire? = null
): BaseResponse<TelecheckupQuestionaire>(data = data, success = success)
