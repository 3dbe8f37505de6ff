/*
 * Pairs a DoctorsExpertData payload with the w_layout_item_doctor_expert layout resource through
 * the WidgetItem contract.
 */
package ru.velnevan.widgets.doctor_expert.layout

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.doctor_expert.DoctorsExpertData

class DoctorExpertLayoutWidget(
    override val itemData: DoctorsExpertData
) : WidgetItem {
    override val res: Int = R.layout.w_layout_item_doctor_expert
}
