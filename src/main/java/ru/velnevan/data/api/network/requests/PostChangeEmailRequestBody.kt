/*
 * Body of the change-email request, carrying only the new address.
 */
package ru.velnevan.data.api.network.requests

data class PostChangeEmailRequestBody(
    val email: String
)
