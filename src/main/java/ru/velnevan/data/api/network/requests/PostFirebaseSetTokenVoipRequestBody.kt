/*
 * Immutable value bundling a token with app id, integer version and OS type.
 */
package ru.velnevan.data.api.network.requests

data class PostFirebaseSetTokenVoipRequestBody(
    val token: String,
    val appId: String,
    val appVersion: Int,
    val appTypeOs: String
)
