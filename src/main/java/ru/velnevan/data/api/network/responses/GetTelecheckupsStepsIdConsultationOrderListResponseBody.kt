/*
 * Wraps one optional TelecheckupConsultationsStepInfo object rather than a list; when omitted,
 * success defaults to false and data to null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.TelecheckupConsultationsStepInfo

class GetTelecheckupsStepsIdConsultationOrderListResponseBody(
    success: Boolean = false,
    data: TelecheckupConsultationsStepInfo? = null
) : BaseResponse<TelecheckupConsultationsStepInfo>(data = data, success = success)
