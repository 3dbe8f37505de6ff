/*
 * Pairs a ConsultationDateData with the l_consultation_date_item layout resource through
 * WidgetItem's itemData and res.
 */
package ru.velnevan.widgets.consultation.my_notes

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ConsultationDateItem(
    override val itemData: ConsultationDateData
) : WidgetItem {
    override val res: Int = R.layout.l_consultation_date_item
}
