/*
 * Wraps one nullable availability flag that defaults to null.
 */
package ru.velnevan.data.api.network.models

class AvailableInfoAboutUs(
    val available: Boolean? = null
)
