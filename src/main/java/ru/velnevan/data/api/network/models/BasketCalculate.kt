/*
 * Nullable currency, integer final price and its formatted text, all null by default.
 */
package ru.velnevan.data.api.network.models

class BasketCalculate(
    val currency: String? = null,
    val finalPrice: Int? = null,
    val finalPriceFormat: String? = null
)
