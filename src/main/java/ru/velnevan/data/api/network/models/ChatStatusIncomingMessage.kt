/*
 * An incoming "chatStatus" message whose nested status is one of the two STATUS_ constants, with
 * text to show alongside it.
 */
package ru.velnevan.data.api.network.models

/**
 * Passes the fixed type string "chatStatus" to IncomingMessage.
 */
class ChatStatusIncomingMessage(
    val data: Data
) : IncomingMessage("chatStatus") {

    companion object {
        const val STATUS_ACTIVE = "active"
        const val STATUS_INACTIVE = "inactive"
    }

    class Data(
        val message: Message
    ) {

        class Message(
            val status: String, // active или inactive
            val statusText: String
        )
    }
}
