/*
 * Three optional picture strings, one for each shape: short, long and tall.
 */
package ru.velnevan.data.api.network.models

class PicturesType(
    val short: String?,
    val long: String?,
    val tall: String?
)
