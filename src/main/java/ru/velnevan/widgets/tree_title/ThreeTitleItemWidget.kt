/*
 * Pairs a ThreeTitlePresModel with the w_item_three_title layout resource as a WidgetItem.
 */
package ru.velnevan.widgets.tree_title

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ThreeTitleItemWidget(override val itemData: ThreeTitlePresModel) : WidgetItem {
    override val res = R.layout.w_item_three_title
}
