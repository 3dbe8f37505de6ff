/*
 * Pairs an OrderType with the layout resource used to show it in a list.
 */
package ru.velnevan.widgets.order_type

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class OrderTypeItemWidget(
    override val itemData: OrderType
) : WidgetItem {
    override val res = R.layout.w_item_order_type
}
