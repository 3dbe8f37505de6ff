/*
 * A lighter product model in which every field is optional with a default, so any field can be
 * left out.
 */
package ru.velnevan.data.api.network.models

class ProductInfo(
    val id: Long? = null,
    val partnerId: Long? = null,
    val nameFull: String? = null,
    val imageUrl: String? = null,
    val htmlDescription: String? = null,
    val duration: Long? = null,
    val priceData: Price? = null,
    val badge: Badge? = null,
    val specializations: Boolean = false
) {
    class Price(
        val priceBase: Float? = null,
        val priceRetail: Float? = null,
        val currency: Currency? = null
    ) {
        class Currency(val symbol: String? = null)

        /**
         * Compares nullable values, so priceBase 500 with priceRetail null counts as a discount.
         * That gives currentPrice null and oldPrice 500.
         */
        fun hasDiscount(): Boolean = priceBase != priceRetail

        val currentPrice: Float?
            get() = if (hasDiscount()) priceRetail else priceBase

        val oldPrice: Float?
            get() = if (hasDiscount()) priceBase else null
    }

    class Badge(val text: String? = null, val color: String? = null)
}
