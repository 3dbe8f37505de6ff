/*
 * Types a response carrying a Notification list, passed as data then success. These default to
 * null and false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Notification

class GetUserNotificationsResponseBody(
    success: Boolean = false,
    data: List<Notification>? = null
): BaseResponse<List<Notification>>(data, success)
