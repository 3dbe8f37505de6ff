package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.Banner

/** Баннеры. */
class GetBannersResponseBody(success: Boolean = false, data: List<Banner>? = null)
    : BaseResponse<List<Banner>?>(data, success)
