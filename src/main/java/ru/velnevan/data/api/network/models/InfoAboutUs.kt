package ru.velnevan.data.api.network.models

/**
 * The partner's "about us" text.
 */
class InfoAboutUs(
    val description: String,
)
