/*
 * Pairs one CardPresModel with the w_item_select_card layout resource as a list item.
 */
package ru.velnevan.widgets.select_card

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class SelectCardItemWidget(
    override val itemData: CardPresModel
): WidgetItem {
    override val res = R.layout.w_item_select_card
}
