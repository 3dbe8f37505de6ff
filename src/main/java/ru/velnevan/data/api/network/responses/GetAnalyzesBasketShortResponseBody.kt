package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalyzesBasket

/**
 * Binds BaseResponse to AnalyzesBasket, the same shape as the other basket responses.
 */
class GetAnalyzesBasketShortResponseBody(
    success: Boolean = false,
    data: AnalyzesBasket? = null,
): BaseResponse<AnalyzesBasket>(
    data = data,
    success = success,
)
