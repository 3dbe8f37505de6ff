/*
 * Pairs a dialog row model with the w_item_select_title layout resource for list rendering.
 */
package ru.velnevan.widgets.select_title.item

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel

class SelectTitleItemWidget(override val itemData: DialogItemPresModel) : WidgetItem {
    override val res: Int
        get() = R.layout.w_item_select_title
}
