/*
 * Single allowed flag that is non-null and false by default.
 */
package ru.velnevan.data.api.network.models

class ChatAssistantAllowed(
    val allowed: Boolean = false
)
