/*
 * Promo check result; isValid treats a missing flag the same as false.
 */
package ru.velnevan.data.api.network.models

/**
 * Result of a promo code check; message tells why a code is not valid.
 */
class DiscountCoupon(
    val valid: Boolean? = null,
    val message: String? = null,
) {
    fun isValid(): Boolean = valid == true
}
