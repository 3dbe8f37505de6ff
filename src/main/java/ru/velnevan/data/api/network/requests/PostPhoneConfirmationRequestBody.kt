/*
 * Holds a phone number and a code together as one immutable data value.
 */
package ru.velnevan.data.api.network.requests

data class PostPhoneConfirmationRequestBody(
    val phone: String,
    val code: String
)
