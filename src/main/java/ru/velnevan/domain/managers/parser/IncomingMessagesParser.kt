/*
 * Declares turning one raw incoming string into a typed message, or null.
 */
package ru.velnevan.domain.managers.parser

import ru.velnevan.data.api.network.models.IncomingMessage

interface IncomingMessagesParser {

    fun parse(message: String): IncomingMessage?
}
