package ru.velnevan.data.api.network.models

import java.io.Serializable

/**
 * A sex from the server list; code is what a medcard and the relationship filter send.
 */
class Gender(
    val id: Long,
    val title: String,
    val code: String,
) : Serializable
