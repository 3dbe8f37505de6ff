/*
 * Declares a list entry that pairs a category model with its item layout resource.
 */
package ru.velnevan.widgets.category

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class CategoryItemWidget(
    override val itemData: CategoryPresModel
) : WidgetItem {
    override val res: Int get() = R.layout.w_item_category
}
