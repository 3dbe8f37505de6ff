package ru.velnevan.views.marker_map_render

/**
 * A point on the map in degrees.
 */
data class Coordinates(
    val lat: Double,
    val long: Double
)
