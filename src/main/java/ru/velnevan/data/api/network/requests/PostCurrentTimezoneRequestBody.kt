/*
 * Request body carrying a single timezone id.
 */
package ru.velnevan.data.api.network.requests

data class PostCurrentTimezoneRequestBody(
    val id: Long
)
