/*
 * Wraps one coupon string, serialized by Gson under the discount_coupon key.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

data class PostOrdersDiscountCouponRequestBody(
    @SerializedName("discount_coupon")
    val discountCoupon: String
)
