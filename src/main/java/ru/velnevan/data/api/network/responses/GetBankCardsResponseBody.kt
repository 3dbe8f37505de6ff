package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.BankCard

/** Все привязанные клиентские карты. */
class GetBankCardsResponseBody(success: Boolean = false, data: List<BankCard>? = null) : BaseResponse<List<BankCard>>(data, success)
