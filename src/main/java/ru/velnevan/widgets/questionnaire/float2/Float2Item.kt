/*
 * Binds a Float2PresModel to the w_item_float2 layout so it can be shown as a widget item.
 */
package ru.velnevan.widgets.questionnaire.float2

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.questionnaire.Float2PresModel

class Float2Item(override val itemData: Float2PresModel): WidgetItem {
    override val res = R.layout.w_item_float2
}
