/*
 * Wraps a single phone number string in an immutable data value.
 */
package ru.velnevan.data.api.network.requests

data class PostPhoneSendCodeRequestBody(
    val phone: String
)
