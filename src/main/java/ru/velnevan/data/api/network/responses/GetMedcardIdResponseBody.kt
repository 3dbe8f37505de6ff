package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Medcard

/** Получить медкарту по его Id. */
class GetMedcardIdResponseBody(success: Boolean = false, data: Medcard? = null):
    BaseResponse<Medcard?>(data, success)
