/*
 * Wraps a single non-null Long id as an immutable request value.
 */
package ru.velnevan.data.api.network.requests

data class PostMedcardCurrentRequestBody(
    val id: Long
)
