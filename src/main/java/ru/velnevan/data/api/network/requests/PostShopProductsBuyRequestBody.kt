/*
 * Same fields as the buy-info body plus an emcIdList; every field but productId may be null.
 */
package ru.velnevan.data.api.network.requests

data class PostShopProductsBuyRequestBody(
    val productId: Long,
    val bankCardId: Long?,
    val promoCode: String?,
    val emcIdList: List<Long>?,
)
