/*
 * Chat message event whose type is always message. The ChatMessage itself sits at
 * data.message.data.
 */
package ru.velnevan.data.api.network.models

class MessageIncomingMessage(
        val data: Data
) : IncomingMessage(IncomingMessage.TYPE_MESSAGE) {
    class Data(
        val message: Message
    ) {
        class Message(
            val data: ChatMessage
        )
    }
}
