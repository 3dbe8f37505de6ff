/*
 * Base class for incoming messages. Type holds one of the companion's string constants, and error
 * defaults to an empty string.
 */
package ru.velnevan.data.api.network.models

open class IncomingMessage(
        val type: String,
        val error: String = ""
) {
    companion object {
        const val TYPE_MESSAGE      = "message"
        const val TYPE_CHAT_STATUS  = "chatStatus"
        const val TYPE_TYPING       = "typing2"
        const val TYPE_SERVICE      = "service"
        const val TYPE_STATUS       = "status"
    }
}
