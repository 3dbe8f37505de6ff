/*
 * Wraps one numeric id of type Long in an immutable data value.
 */
package ru.velnevan.data.api.network.requests

data class PostRegionRequestBody(
    val id: Long
)
