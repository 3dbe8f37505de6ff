/*
 * Pairs a DescriptionPresModel with the layout resource R.layout.w_item_description through
 * itemData and res.
 */
package ru.velnevan.widgets.analyzes.description

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class DescriptionItemWidget(
    override val itemData: DescriptionPresModel
) : WidgetItem {
    override val res: Int = R.layout.w_item_description
}
