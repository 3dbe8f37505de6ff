/*
 * Holds only a success flag, false by default, and does not extend BaseResponse.
 */
package ru.velnevan.data.api.network.responses

class EmptyResponseBody(
    val success: Boolean = false,
)
