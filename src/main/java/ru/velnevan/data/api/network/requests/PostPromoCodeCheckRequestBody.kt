/*
 * Body of the promo check request, carrying only the code.
 */
package ru.velnevan.data.api.network.requests

data class PostPromoCodeCheckRequestBody(
    val code: String
)
