/*
 * A Float amount with its currency sign; a Float cannot hold every decimal amount exactly.
 */
package ru.velnevan.data.api.network.models

class Price(
    val value: Float,
    val currencySign: String
)
