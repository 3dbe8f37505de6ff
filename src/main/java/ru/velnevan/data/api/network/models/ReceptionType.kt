/*
 * Immutable record of one reception type; only its description may be null.
 */
package ru.velnevan.data.api.network.models

class ReceptionType(
    val title: String,
    val description: String?,
    val receptionTypeId: Long,
    val type: String,
    val imageUrl: String,
    val sizeW: Int,
    val sizeH: Int
)
