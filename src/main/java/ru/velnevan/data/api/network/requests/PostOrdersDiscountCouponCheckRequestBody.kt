/*
 * Holds a coupon string that Gson writes under the JSON key discount_coupon.
 */
package ru.velnevan.data.api.network.requests

import com.google.gson.annotations.SerializedName

data class PostOrdersDiscountCouponCheckRequestBody(
    @SerializedName("discount_coupon")
    val discountCoupon: String
)
