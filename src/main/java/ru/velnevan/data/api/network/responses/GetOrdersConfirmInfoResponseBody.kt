/*
 * Response whose payload is OrderInfo, built through BaseResponse's no-argument constructor.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.OrderInfo

class GetOrdersConfirmInfoResponseBody : BaseResponse<OrderInfo>()
