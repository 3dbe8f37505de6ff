/*
 * Extension functions that turn network dialog items and incoming chat messages into widget
 * models. The message mappers build AnswerMessage, the quoted-reply model.
 */
package ru.velnevan.app.ui.chat

import ru.velnevan.data.api.network.models.DialogItem
import ru.velnevan.widgets.chat.AnswerMessage
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.select_title.DialogItemPresModel

/**
 * A field-by-field copy; nothing is transformed or defaulted.
 */
fun DialogItem.toMap(): DialogItemPresModel {
    return DialogItemPresModel(
        id = id,
        code = code,
        title = title,
        textColor = textColor,
        select = select,
        isLast = isLast,
        isHeader = isHeader
    )
}

/**
 * A null message id is replaced by an empty string, because AnswerMessage takes a non-null id. The
 * sender name is read from owner.
 */
fun ChatMessagePresModel.IncomingText.toMap(): AnswerMessage {
    return AnswerMessage(
        id = id ?: "",
        name = owner.name,
        text = text
    )
}

/**
 * Image and file messages quote their fileName in place of message text.
 */
fun ChatMessagePresModel.IncomingImage.toMap(): AnswerMessage {
    return AnswerMessage(
        id = id ?: "",
        name = owner.name,
        text = fileName
    )
}

fun ChatMessagePresModel.IncomingFile.toMap(): AnswerMessage {
    return AnswerMessage(
        id = id ?: "",
        name = owner.name,
        text = fileName
    )
}

/**
 * Maps exactly like IncomingText, so an answered message is quoted by its own text.
 */
fun ChatMessagePresModel.AnswerIncomingText.toMap(): AnswerMessage {
    return AnswerMessage(
        id = id ?: "",
        name = owner.name,
        text = text
    )
}
