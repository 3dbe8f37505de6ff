/*
 * Pairs an EnterPromoCodeData with the l_widget_promo_code_item layout, which this WidgetItem
 * exposes as its res.
 */
package ru.velnevan.widgets.sign_up.item_widget

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.sign_up.EnterPromoCodeData

class EnterPromoCodeItem(override val itemData: EnterPromoCodeData) : WidgetItem {
    override val res: Int = R.layout.l_widget_promo_code_item
}
