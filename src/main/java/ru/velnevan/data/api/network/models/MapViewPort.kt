/*
 * Map rectangle given by its top-left and bottom-right corners, with coordinates kept as strings.
 */
package ru.velnevan.data.api.network.models

class MapViewPort(
    val topLeftCorner: Corner,
    val bottomRightCorner: Corner
) {
    data class Corner(
        val lat: String,
        val lng: String
    )
}
