package ru.velnevan.widgets.select_title.layout

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemsGroup

/**
 * Wraps a whole group as one list entry, shown by SelectHeaderWidget.
 */
class SelectHeaderLayoutWidget(override val itemData: DialogItemsGroup) : WidgetItem {
    override val res: Int
        get() = ru.velnevan.R.layout.w_layout_item_select_header
}
