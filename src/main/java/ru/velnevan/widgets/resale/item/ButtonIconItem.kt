/*
 * Pairs a ResaleCardPresModel with the fixed w_resale_buttom_icon_item layout, ignoring its
 * viewCard value, unlike ResaleItem.
 */
package ru.velnevan.widgets.resale.item

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.resale.ResaleCardPresModel

class ButtonIconItem(override val itemData: ResaleCardPresModel) : WidgetItem {
    override val res: Int = R.layout.w_resale_buttom_icon_item
}
