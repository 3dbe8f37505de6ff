/*
 * Immutable typed holder of seven values, produced by combineSource. Serializing it works only if
 * every held value is serializable too.
 */
package ru.velnevan.utils

import java.io.Serializable

/**
 * Represents seven values
 *
 */
data class Source7<out A, out B, out C, out D, out E, out F, out G>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F,
    val seventh: G
) : Serializable {

    /**
     * Lists the values in order, e.g. Source7[1, a, true, 2, b, null, 3].
     */
    override fun toString(): String = "Source7[$first, $second, $third, $fourth, $fifth, $sixth, $seventh]"
}
