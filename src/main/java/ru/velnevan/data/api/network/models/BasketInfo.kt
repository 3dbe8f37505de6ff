/*
 * Nullable base price, discount price and free flag, all null by default.
 */
package ru.velnevan.data.api.network.models

class BasketInfo(
    val priceBase: Int? = null,
    val priceDiscount: Int? = null,
    val isFree: Boolean? = null
)
