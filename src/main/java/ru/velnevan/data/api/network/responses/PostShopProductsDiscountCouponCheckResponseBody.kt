/*
 * Types the response data as DiscountCoupon, passing success (default false) and data (default
 * null) on to BaseResponse.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DiscountCoupon

class PostShopProductsDiscountCouponCheckResponseBody(
    success: Boolean = false,
    data: DiscountCoupon? = null
) : BaseResponse<DiscountCoupon>(
    data = data,
    success = success
)
