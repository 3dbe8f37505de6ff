/*
 * Pairs an Appointment with the w_item_appointment layout that renders it.
 */
package ru.velnevan.widgets.make_appointment

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class AppointmentItem(
    override val itemData: Appointment
) : WidgetItem {

    override val res = R.layout.w_item_appointment
}
