/*
 * Wraps one refresh token string as a data-class value.
 */
package ru.velnevan.data.api.network.requests

data class PostUserRefreshRequestBody(
    val refreshToken: String,
)
