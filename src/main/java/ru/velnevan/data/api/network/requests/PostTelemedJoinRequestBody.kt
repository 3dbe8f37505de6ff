/*
 * Request body that carries a single consultation id as a Long.
 */
package ru.velnevan.data.api.network.requests

data class PostTelemedJoinRequestBody(
    val consultationId: Long,
)
