/*
 * Types a response carrying BasketCalculate and passes data and success by name. If omitted, these
 * are null and false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.BasketCalculate

class PostAnalyzesBasketCalculateResponseBody(
    success: Boolean = false,
    data: BasketCalculate? = null
): BaseResponse<BasketCalculate>(data = data, success = success)
