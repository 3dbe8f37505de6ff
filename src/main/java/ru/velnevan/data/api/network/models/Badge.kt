/*
 * Label text with an optional color, made java.io.Serializable.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

class Badge(
    val text: String,
    val color: String?
) : Serializable
