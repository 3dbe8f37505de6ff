/*
 * Binds a TextPresModel to the fixed w_item_text layout for display in a widget list.
 */
package ru.velnevan.widgets.questionnaire.text

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.questionnaire.TextPresModel

class TextItem(override val itemData: TextPresModel) : WidgetItem {
    override val res: Int = R.layout.w_item_text
}
