/*
 * Wraps a ClinicAppointment as a list item tied to the clinic appointment row layout.
 */
package ru.velnevan.widgets.clinic.appointment

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ClinicAppointmentItemWidget(
    override val itemData: ClinicAppointment
) : WidgetItem {
    override val res: Int = R.layout.w_item_clinic_appointment
}
