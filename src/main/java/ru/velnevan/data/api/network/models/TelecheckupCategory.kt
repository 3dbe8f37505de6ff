package ru.velnevan.data.api.network.models

/**
 * A category a telecheckup programme belongs to.
 */
class TelecheckupCategory(
    val name: String?,
)
