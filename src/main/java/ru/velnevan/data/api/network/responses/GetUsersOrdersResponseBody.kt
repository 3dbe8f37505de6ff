/*
 * Types a response carrying a Consultation list, passed to BaseResponse by position. The defaults
 * are false and null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Consultation

class GetUsersOrdersResponseBody(
    success: Boolean = false,
    data: List<Consultation>? = null
): BaseResponse<List<Consultation>>(data, success)
