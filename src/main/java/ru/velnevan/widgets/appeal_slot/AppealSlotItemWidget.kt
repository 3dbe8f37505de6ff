/*
 * Pairs an AppealSlotPresModel with the R.layout.w_item_appeal_slot resource as a WidgetItem.
 */
package ru.velnevan.widgets.appeal_slot

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class AppealSlotItemWidget(
    override val itemData: AppealSlotPresModel
) : WidgetItem {
    override val res: Int = R.layout.w_item_appeal_slot
}
