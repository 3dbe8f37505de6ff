/*
 * Forwards a nullable TelecheckupStep list and the success flag to BaseResponse; they default to
 * null and false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.TelecheckupStep

class GetTelecheckupIdStepsResponseBody(
    success: Boolean = false,
    data: List<TelecheckupStep>? = null
) : BaseResponse<List<TelecheckupStep>>(data = data, success = success)
