/*
 * Pairs a ConsultationPresModel with the l_widget_consultation_item layout resource through
 * WidgetItem's itemData and res.
 */
package ru.velnevan.widgets.consultation.my_notes

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ConsultationItem(
    override val itemData: ConsultationPresModel
) : WidgetItem {
    override val res: Int = R.layout.l_widget_consultation_item
}
