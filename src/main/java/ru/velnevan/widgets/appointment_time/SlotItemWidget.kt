/*
 * Wraps a Slot as a WidgetItem that is drawn with the w_item_slot layout.
 */
package ru.velnevan.widgets.appointment_time

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class SlotItemWidget(
    override val itemData: Slot
) : WidgetItem {

    override val res: Int = R.layout.w_item_slot


}
