/*
 * Types a response carrying TelecheckupResearchStepInfo. When not supplied, success defaults to
 * false and data to null before both reach BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.TelecheckupResearchStepInfo

class GetTelecheckupsStepsIdResearchResponseBody(
    success: Boolean = false,
    data: TelecheckupResearchStepInfo? = null
): BaseResponse<TelecheckupResearchStepInfo>(data = data, success = success)
