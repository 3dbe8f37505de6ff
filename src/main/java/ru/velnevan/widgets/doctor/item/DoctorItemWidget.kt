/*
 * Pairs one DoctorPresModel with the l_widget_doctor_item layout so a list can show it as a widget
 * item.
 */
package ru.velnevan.widgets.doctor.item

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.doctor.DoctorPresModel

class DoctorItemWidget(override val itemData: DoctorPresModel) : WidgetItem {
    override val res = R.layout.l_widget_doctor_item
}
