/*
 * Strips phone formatting and groups price digits in threes. formatPrice first checks that the
 * whole text is an optional minus and digits. A lookahead then puts a space after every digit
 * followed by a multiple of three digits up to the end. So "-1500" gives "-1 500", and "12.5" is
 * returned as it is.
 */
package ru.velnevan.utils

/**
 * Strips the formatting of a masked phone number, e.g. "+7 (912) 345-67-89" gives "79123456789".
 */
fun clearPhone(phone: String): String = phone
    .replace(" ", "")
    .replace("-", "")
    .replace("(", "")
    .replace(")", "")
    .replace("+", "")

/**
 * Splits the digits of a whole price into groups of three with spaces, e.g. "1500000" gives
 * "1 500 000"; text that is not a number is returned as it is.
 */
fun String.formatPrice(): String =
    if (matches(Regex("-?\\d+"))) replace(Regex("(\\d)(?=(\\d{3})+$)"), "$1 ") else this

@JvmName("formatPriceOf")
fun formatPrice(price: String): String = price.formatPrice()
