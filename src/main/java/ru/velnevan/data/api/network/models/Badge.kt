package ru.velnevan.data.api.network.models

/**
 * Only text is required; color may be null.
 */
class Badge(
    val text: String,
    val color: String?
)
