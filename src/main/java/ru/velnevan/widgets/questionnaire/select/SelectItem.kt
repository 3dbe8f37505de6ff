/*
 * Binds a SelectPresModel to the w_item_select layout so it renders as a single-select button row.
 */
package ru.velnevan.widgets.questionnaire.select

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.questionnaire.SelectPresModel

class SelectItem(
    override val itemData: SelectPresModel
    ) : WidgetItem {
    override val res = R.layout.w_item_select
}
