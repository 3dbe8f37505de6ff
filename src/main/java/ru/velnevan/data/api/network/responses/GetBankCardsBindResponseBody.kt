package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.BankCardsBind

/** Привязка новой карты. */
class GetBankCardsBindResponseBody(success: Boolean = false, data: BankCardsBind? = null): BaseResponse<BankCardsBind?>(data, success)
