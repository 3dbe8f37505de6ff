/*
 * Wraps a list of Long ids as a single data-class value.
 */
package ru.velnevan.data.api.network.requests

data class PostUserNotificationsRequestBody(
    val ids: List<Long>,
)
