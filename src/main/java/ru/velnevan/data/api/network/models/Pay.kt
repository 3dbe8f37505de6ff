/*
 * Payment fields, all nullable with null defaults; totalPrice is a Long, and totalPriceFormat is
 * its text.
 */
package ru.velnevan.data.api.network.models

class Pay(
    val cardNumber: String? = null,
    val cardType: String? = null,
    val totalPrice: Long? = null,
    val totalPriceFormat: String? = null,
    val currency: String? = null,
    val icon: String? = null
)
