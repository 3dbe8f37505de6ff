/*
 * Holds one order option's id, title, price text and the callback to run when it is tapped.
 */
package ru.velnevan.widgets.order_type

import ru.velnevan.widgets.base.ItemData

class OrderType(
    val id: Long,
    val title: String,
    val price: String,
    val isLast: Boolean = false
) : ItemData {
    var onClick: (OrderType) -> Unit = {}
}
