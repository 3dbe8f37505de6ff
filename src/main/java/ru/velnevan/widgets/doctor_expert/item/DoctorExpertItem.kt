/*
 * Binds one DoctorExpertPresModel to the w_item_doctor_expert layout for list rendering.
 */
package ru.velnevan.widgets.doctor_expert.item

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.doctor_expert.DoctorExpertPresModel

class DoctorExpertItem(override val itemData: DoctorExpertPresModel) : WidgetItem {
  override val res = R.layout.w_item_doctor_expert
}
