/*
 * Pairs a Reason with the w_item_reason layout resource.
 */
package ru.velnevan.widgets.cancellation_reasons

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ReasonItem(
    override val itemData: Reason,
) : WidgetItem{
    override val res = R.layout.w_item_reason

}
