/*
 * Pair of optional values that both default to null when omitted.
 */
package ru.velnevan.data.api.network.models

class Researches(
    val id: Long? = null,
    val name: String? = null
)
