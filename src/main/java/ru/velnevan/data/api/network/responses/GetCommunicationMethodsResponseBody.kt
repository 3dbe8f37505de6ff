package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Communication

/**  Способы коммуникаций. */
class GetCommunicationMethodsResponseBody(success: Boolean = false, data: List<Communication>? = null)
    : BaseResponse<List<Communication>?>(data, success)
