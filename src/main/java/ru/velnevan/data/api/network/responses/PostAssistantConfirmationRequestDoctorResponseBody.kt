/*
 * Types a response carrying OrderInfoAppeal and passes data and success by name. Omitted values
 * become null and false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.OrderInfoAppeal

class PostAssistantConfirmationRequestDoctorResponseBody(
    success: Boolean = false,
    data: OrderInfoAppeal? = null
): BaseResponse<OrderInfoAppeal>(data = data, success = success)
