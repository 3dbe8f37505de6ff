/*
 * Binds a chat message model to the incoming answer text layout as one list item.
 */
package ru.velnevan.widgets.chat.item

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.chat.ChatMessagePresModel

class AnswerIncomingTextItem(override val itemData: ChatMessagePresModel) : WidgetItem {
    override val res = R.layout.w_item_answer_incoming_text
}
