/*
 * Types a response carrying a DiscountCoupon and passes data and success to BaseResponse by name.
 * The defaults are null and false.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.DiscountCoupon

class PostOrdersDiscountCouponCheckResponseBody(
    success: Boolean = false,
    data: DiscountCoupon? = null
): BaseResponse<DiscountCoupon>(data = data, success = success)
