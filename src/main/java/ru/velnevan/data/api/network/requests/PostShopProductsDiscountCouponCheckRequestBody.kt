/*
 * Same four fields as the buy body, but here none of them may be null.
 */
package ru.velnevan.data.api.network.requests

data class PostShopProductsDiscountCouponCheckRequestBody(
    val productId: Long,
    val bankCardId: Long,
    val promoCode: String,
    val emcIdList: List<Long>,

    )
