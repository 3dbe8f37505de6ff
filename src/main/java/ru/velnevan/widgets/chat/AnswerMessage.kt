/*
 * Holds one answer message as its id, sender name and text.
 */
package ru.velnevan.widgets.chat

class AnswerMessage(
    val id: String,
    val name: String,
    val text: String
)
