/*
 * Binds a MultipleSelectPresModel to the w_item_multiple_select layout so its options render as a
 * multiple-choice row.
 */
package ru.velnevan.widgets.questionnaire.multiple_select

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.questionnaire.MultipleSelectPresModel

class MultipleSelectItem(
    override val itemData: MultipleSelectPresModel
) : WidgetItem {
    override val res: Int = R.layout.w_item_multiple_select
}
