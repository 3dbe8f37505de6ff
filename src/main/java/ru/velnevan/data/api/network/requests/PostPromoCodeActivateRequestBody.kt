/*
 * Body of the promo activation request, carrying only the code.
 */
package ru.velnevan.data.api.network.requests

data class PostPromoCodeActivateRequestBody(
    val code: String
)
