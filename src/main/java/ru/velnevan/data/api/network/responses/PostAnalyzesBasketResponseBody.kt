/*
 * Types a response carrying an AnalyzesBasket, handed to BaseResponse by name. Omitted arguments
 * give false and null.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.AnalyzesBasket

class PostAnalyzesBasketResponseBody(
    success: Boolean = false,
    data: AnalyzesBasket? = null
): BaseResponse<AnalyzesBasket>(data = data, success = success)
