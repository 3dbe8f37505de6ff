package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Partner

/** Партнеры. */
class GetClinicResponseBody(success: Boolean = false, data: List<Partner>? = null): BaseResponse<List<Partner>?>(data, success)
