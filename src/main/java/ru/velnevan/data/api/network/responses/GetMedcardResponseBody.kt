package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Medcard

/** Получить все медкарты клиента. */
class GetMedcardResponseBody(success: Boolean = false, data: List<Medcard>? = null):
    BaseResponse<List<Medcard>?>(data, success)
