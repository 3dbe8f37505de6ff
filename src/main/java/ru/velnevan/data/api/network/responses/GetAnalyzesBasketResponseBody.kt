package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalyzesBasket

/**
 * Specializes BaseResponse to AnalyzesBasket and forwards success and data unchanged to its
 * constructor.
 */
class GetAnalyzesBasketResponseBody(
    success: Boolean = false,
    data: AnalyzesBasket? = null,
): BaseResponse<AnalyzesBasket>(
    data = data,
    success = success,
)
