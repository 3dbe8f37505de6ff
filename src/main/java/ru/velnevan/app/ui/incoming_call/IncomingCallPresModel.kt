/*
 * Caller details for the incoming call screen; only the avatar may be null.
 */
package ru.velnevan.app.ui.incoming_call

data class IncomingCallPresModel(
    val avatar: String?,
    val fullName: String,
    val callType: String
)
