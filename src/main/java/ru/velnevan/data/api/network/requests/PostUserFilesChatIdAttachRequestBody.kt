/*
 * Request body that carries a list of file ids as Long values.
 */
package ru.velnevan.data.api.network.requests

data class PostUserFilesChatIdAttachRequestBody(
    val filesIds: List<Long>,
)
