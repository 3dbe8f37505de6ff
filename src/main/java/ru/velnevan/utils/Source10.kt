/*
 * Immutable, serializable holder for ten values of independent covariant types. The data class
 * supplies equality, hashing, copy and component functions. Serialization only succeeds when every
 * held value is itself serializable.
 */
package ru.velnevan.utils

import java.io.Serializable

/**
 * Represents ten values
 *
 */
data class Source10<out A, out B, out C, out D, out E, out F, out G, out H, out I, out J>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F,
    val seventh: G,
    val eighth: H,
    val ninth: I,
    val tenth: J
) : Serializable {

    /**
     * Prints values in order, for example Source10[1, a, null, ...], without field names.
     */
    override fun toString(): String =
        "Source10[$first, $second, $third, $fourth, $fifth, $sixth, $seventh, $eighth, $ninth, $tenth]"
}
