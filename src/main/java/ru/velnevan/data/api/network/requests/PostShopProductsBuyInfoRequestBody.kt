/*
 * Holds a product id plus a bank card id and promo code, both of which may be null.
 */
package ru.velnevan.data.api.network.requests

data class PostShopProductsBuyInfoRequestBody(
    val productId: Long,
    val bankCardId: Long?,
    val promoCode: String?,
)
