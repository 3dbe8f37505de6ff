/*
 * Five-value counterpart of Source10, with covariant types, data-class equality and serialization
 * that depends on the held values.
 */
package ru.velnevan.utils

import java.io.Serializable

/**
 * Represents five values
 *
 */
data class Source5<out A, out B, out C, out D, out E>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E
) : Serializable {

    /**
     * For example, this gives Source5[1, 2, 3, 4, 5].
     */
    override fun toString(): String = "Source5[$first, $second, $third, $fourth, $fifth]"
}
