/*
 * Request body with a required login and a password that defaults to null.
 */
package ru.velnevan.data.api.network.requests

data class PostUserAuthRequestBody(
    val login: String,
    val password: String? = null,
)
