/*
 * Binds an InfoPresModel to the w_item_info_title layout so it renders as a title row.
 */
package ru.velnevan.widgets.questionnaire.info

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.questionnaire.InfoPresModel

class InfoTitleItem(override val itemData: InfoPresModel) : WidgetItem {
    override val res = R.layout.w_item_info_title
}
