/*
 * Pairs a PricePresModel with the layout resource that shows it.
 */
package ru.velnevan.widgets.price

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class PriceItem(
    override val itemData: PricePresModel
) : WidgetItem {
    override val res = R.layout.w_item_price
}
