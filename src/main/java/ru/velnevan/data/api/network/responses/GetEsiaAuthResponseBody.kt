package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.EsiaData

/** Получение кода Esia и другие данные. */
class GetEsiaAuthResponseBody(success: Boolean = false, data: EsiaData? = null):BaseResponse<EsiaData?>(data, success)
