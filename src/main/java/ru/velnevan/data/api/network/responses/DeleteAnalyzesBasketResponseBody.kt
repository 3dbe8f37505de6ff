package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalyzesBasket

/**
 * Fixes BaseResponse's T to AnalyzesBasket and passes both constructor arguments straight to the
 * base.
 */
class DeleteAnalyzesBasketResponseBody(
    success: Boolean = false,
    data: AnalyzesBasket? = null,
): BaseResponse<AnalyzesBasket>(
    data = data,
    success = success,
)
