/*
 * Carries a token together with app id, integer app version and OS type string.
 */
package ru.velnevan.data.api.network.requests

data class PostFirebaseTokenRequestBody(
    val token: String,
    val appId: String,
    val appVersion: Int,
    val appTypeOs: String
)
