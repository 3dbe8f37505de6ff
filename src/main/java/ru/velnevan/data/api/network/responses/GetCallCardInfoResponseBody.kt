package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.CallPartner

/**  Информация по партнерам, доступность и контакты. */
class GetCallCardInfoResponseBody(success: Boolean = false, data: CallPartner? = null): BaseResponse<CallPartner?>(data, success)
