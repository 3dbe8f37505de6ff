/*
 * Parses raw signaling text in two stages. The outer JSON object's msg string is read first, and
 * its type field then picks the IncomingCommand subclass that Gson builds from that string. If the
 * outer stage throws, the raw text is retried as an error payload. An unknown type or a failure is
 * logged and yields null.
 */
package ru.velnevan.domain.services.webrtc.parser

import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.domain.services.webrtc.models.IncomingCommand
import ru.velnevan.utils.logE

class IncomingCommandsParserImpl: IncomingCommandsParser, KoinComponent {

    companion object {
        private const val LOG_TAG = "IncomingCommandsParser"
    }

    /**
     * Resolved lazily through Koin, so a Gson binding must exist before the first parse.
     */
    private val gson: Gson by inject()

    override fun parse(message: String): IncomingCommand? {
        try {
            val messageObject: JSONObject = JSONObject(message)
            // Throws if msg is absent, which sends control to the error fallback below.
            val msg: String = messageObject.getString("msg")

            val incomingCommandTemplate: IncomingCommand.IncomingCommandTemplate =
                gson.fromJson(
                    msg, IncomingCommand.IncomingCommandTemplate::class.java)

            when (incomingCommandTemplate.type) {
                "offer" -> {
                    return gson.fromJson(msg, IncomingCommand.OfferIncomingCommand::class.java)
                }

                "answer" -> {
                    return gson.fromJson(msg, IncomingCommand.AnswerIncomingCommand::class.java)
                }

                "candidate" -> {
                    return gson.fromJson(msg, IncomingCommand.CandidateIncomingCommand::class.java)
                }

                "bye" -> {
                    return gson.fromJson(msg, IncomingCommand.ByeIncomingCommand::class.java)
                }

                else -> {
                    logE(LOG_TAG, "Unknown message type: ${incomingCommandTemplate.type}" + "\n" + message)
                }
            }
        } catch (e: Exception) {
            // Not a wrapped signaling message: try to read it as an error payload
            try {
                // asString gives back the wrapped text, so the test below is a plain substring
                // search on the raw message.
                val jsonErrorText = JsonPrimitive(message).asString
                if(jsonErrorText.contains("error")) {
                    // Invalid JSON here makes Gson throw into the inner catch, which logs it and
                    // falls through to null.
                    return gson.fromJson(message, IncomingCommand.ErrorCommand::class.java)
                } else {
                    logE(LOG_TAG, "Parse error: $e\n$message")
                }
            } catch (e: Exception) {
                logE(LOG_TAG, "Parse error: $e\n$message")
            }
        }

        return null
    }
}
