/*
 * Serializable metro station entry with name, travel time and line color, all optional.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

class MetroStation(
    val name: String? = null,
    val wayTime: String? = null,
    val color: String? = null
) : Serializable
