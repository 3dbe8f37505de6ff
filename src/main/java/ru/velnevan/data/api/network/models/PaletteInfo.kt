package ru.velnevan.data.api.network.models

/**
 * One palette entry: its name (such as "lead 1") and its colour string.
 */
class PaletteInfo(
    val name: String,
    val color: String,
)
