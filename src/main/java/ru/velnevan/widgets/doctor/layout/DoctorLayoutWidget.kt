/*
 * Pairs a DoctorsData payload with the l_widget_doctor layout for list rendering.
 */
package ru.velnevan.widgets.doctor.layout

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.doctor.DoctorsData

class DoctorLayoutWidget(override val itemData: DoctorsData) : WidgetItem {
    override val res = R.layout.l_widget_doctor
}
