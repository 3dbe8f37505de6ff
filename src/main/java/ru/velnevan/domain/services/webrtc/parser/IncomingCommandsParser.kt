/*
 * Turns a raw signaling message into an IncomingCommand, or null.
 */
package ru.velnevan.domain.services.webrtc.parser

import ru.velnevan.domain.services.webrtc.models.IncomingCommand

interface IncomingCommandsParser {
    fun parse(message: String): IncomingCommand?
}
