package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.CreateOrder

/** Создать заказ, применить баланс клиента и выполнить оплату */
class GetBasketPayResponseBody(success: Boolean = false, data: CreateOrder? = null): BaseResponse<CreateOrder?>(data, success)
