package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.CreateOrder

/** Автоматически применяет баланс клиента, создает заказ и выполняет оплату. */
class GetBasketAutoPayResponseBody(success: Boolean = false, data: CreateOrder? = null):
    BaseResponse<CreateOrder?>(data, success)
