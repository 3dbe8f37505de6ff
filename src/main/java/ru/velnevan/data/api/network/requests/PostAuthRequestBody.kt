package ru.velnevan.data.api.network.requests

/**
 * Request body pairing a login with a password, both as plain strings.
 */
data class PostAuthRequestBody(
    val login: String,
    val password: String,
)
