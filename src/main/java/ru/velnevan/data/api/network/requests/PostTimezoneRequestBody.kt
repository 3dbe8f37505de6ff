/*
 * Request body that carries one Long id and no other fields.
 */
package ru.velnevan.data.api.network.requests

data class PostTimezoneRequestBody(
    val id: Long,
)
