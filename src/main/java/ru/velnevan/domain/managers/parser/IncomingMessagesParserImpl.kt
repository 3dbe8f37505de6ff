/*
 * Parses incoming JSON text with Gson in two passes: first into the base IncomingMessage to read
 * its type field, then again into the subclass that type names. Unknown types and any exception
 * during parsing are logged and give null instead of throwing.
 */
package ru.velnevan.domain.managers.parser

import com.google.gson.Gson

import ru.velnevan.data.api.network.models.ChatStatusIncomingMessage
import ru.velnevan.data.api.network.models.IncomingMessage
import ru.velnevan.data.api.network.models.MessageIncomingMessage
import ru.velnevan.data.api.network.models.ServiceIncomingMessage
import ru.velnevan.data.api.network.models.StatusIncomingMessage
import ru.velnevan.data.api.network.models.TypingIncomingMessage
import ru.velnevan.utils.logD

class IncomingMessagesParserImpl(private val gson: Gson) : IncomingMessagesParser {

    override fun parse(message: String): IncomingMessage? {
        return try {
            // For example, {"type":"typing2"} decodes as TypingIncomingMessage, while "typing"
            // falls to else; an empty string makes fromJson return null, so reading type throws
            // and lands in the catch.
            return when (gson.fromJson(message, IncomingMessage::class.java).type) {
                "message" -> gson.fromJson(message, MessageIncomingMessage::class.java)
                "status" -> gson.fromJson(message, StatusIncomingMessage::class.java)
                "service" -> gson.fromJson(message, ServiceIncomingMessage::class.java)
                "typing2" -> gson.fromJson(message, TypingIncomingMessage::class.java)
                "chatStatus" -> gson.fromJson(message, ChatStatusIncomingMessage::class.java)
                else -> {
                    // Logs the whole raw message text.
                    logD(LOG_TAG, "Unknown message: $message")
                    null
                }
            }
        } catch (e: Exception) {
            logD(LOG_TAG, "Parse failed: $e")
            null
        }
    }

    companion object {
        private const val LOG_TAG = "IncomingMessagesParser"
    }
}
