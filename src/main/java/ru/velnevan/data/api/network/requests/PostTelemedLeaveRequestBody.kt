/*
 * Request body that carries a room id, held as a String rather than a number.
 */
package ru.velnevan.data.api.network.requests

data class PostTelemedLeaveRequestBody(
    val roomId: String,
)
