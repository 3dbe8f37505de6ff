/*
 * Types a response carrying a Consultation list. Its shape matches the scheduled and orders
 * bodies, differing only by name.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Consultation

class GetUserOrdersFinishedResponseBody(
    success: Boolean = false,
    data: List<Consultation>? = null
): BaseResponse<List<Consultation>>(data, success)
