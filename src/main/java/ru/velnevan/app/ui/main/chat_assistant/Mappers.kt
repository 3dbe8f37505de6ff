/*
 * Extension functions that turn incoming chat presentation models into AnswerMessage values,
 * copying the id, the owner's name and a text.
 */
package ru.velnevan.app.ui.main.chat_assistant

import ru.velnevan.widgets.chat.AnswerMessage
import ru.velnevan.widgets.chat.ChatMessagePresModel

/**
 * A null id becomes an empty string, so AnswerMessage always gets a non-null id.
 */
internal fun ChatMessagePresModel.IncomingText.toMap() = AnswerMessage(id = id ?: "", name = owner.name, text = text)
/**
 * For images and files the file name is used as the answer text.
 */
internal fun ChatMessagePresModel.IncomingImage.toMap() = AnswerMessage(id = id ?: "", name = owner.name, text = fileName)
internal fun ChatMessagePresModel.IncomingFile.toMap() = AnswerMessage(id = id ?: "", name = owner.name, text = fileName)
internal fun ChatMessagePresModel.AnswerIncomingText.toMap() = AnswerMessage(id = id ?: "", name = owner.name, text = text)
