/*
 * Pairs a ResaleCardPresModel with the fixed w_resale_chat_message_item layout, ignoring viewCard,
 * unlike ResaleItem's choice.
 */
package ru.velnevan.widgets.resale.item

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.resale.ResaleCardPresModel

class ChatMessageItem(override val itemData: ResaleCardPresModel) : WidgetItem {
    override val res: Int = R.layout.w_resale_chat_message_item
}
