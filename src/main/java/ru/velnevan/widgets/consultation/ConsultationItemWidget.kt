/*
 * Wraps a ConsultationPresModel as a list item tied to the consultation row layout.
 */
package ru.velnevan.widgets.consultation

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ConsultationItemWidget(
    override val itemData: ConsultationPresModel
) : WidgetItem {
    override val res: Int = R.layout.w_item_consultation
}
