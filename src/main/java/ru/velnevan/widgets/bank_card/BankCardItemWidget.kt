/*
 * Pairs a bank card model with the row layout that the shared list adapter inflates as this item's
 * view type.
 */
package ru.velnevan.widgets.bank_card

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class BankCardItemWidget (
    override val itemData: BankCardPresModel
) : WidgetItem {
    override val res = R.layout.w_item_bank_card
}
