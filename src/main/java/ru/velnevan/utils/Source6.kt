/*
 * Immutable typed holder of six values, produced by combineSource. Serializing it works only if
 * every held value is serializable too.
 */
package ru.velnevan.utils

import java.io.Serializable

/**
 * Represents six values
 *
 */
data class Source6<out A, out B, out C, out D, out E, out F>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F
) : Serializable {

    /**
     * Lists the values in order, e.g. Source6[1, a, true, 2, b, null].
     */
    override fun toString(): String = "Source6[$first, $second, $third, $fourth, $fifth, $sixth]"
}
