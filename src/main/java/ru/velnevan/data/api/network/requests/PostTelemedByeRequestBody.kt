/*
 * Request body whose defaults send type "bye" with useMediaServer set to true.
 */
package ru.velnevan.data.api.network.requests

data class PostTelemedByeRequestBody(
    val type: String = "bye",
    val useMediaServer: Boolean = true,
)
