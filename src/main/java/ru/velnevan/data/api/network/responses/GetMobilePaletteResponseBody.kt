package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.PaletteInfo

/** Палитра для мобильных приложений. */
class GetMobilePaletteResponseBody(success: Boolean = false, data: List<PaletteInfo>? = null): BaseResponse<List<PaletteInfo>?>(data, success)
