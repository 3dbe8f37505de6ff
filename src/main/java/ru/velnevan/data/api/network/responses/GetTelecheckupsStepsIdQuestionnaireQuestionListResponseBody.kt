/*
 * Forwards a nullable TelecheckupQuestion list and the success flag to BaseResponse; if omitted,
 * the list stays null rather than empty and success is false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.TelecheckupQuestion

class GetTelecheckupsStepsIdQuestionnaireQuestionListResponseBody(
    success: Boolean = false,
    data: List<TelecheckupQuestion>? = null
) : BaseResponse<List<TelecheckupQuestion>>(data = data, success = success)
