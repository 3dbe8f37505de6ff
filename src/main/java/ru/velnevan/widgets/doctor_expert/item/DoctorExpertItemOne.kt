/*
 * Takes the same model as DoctorExpertItem but pairs it with the w_item_doctor_expert_one layout.
 */
package ru.velnevan.widgets.doctor_expert.item

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.doctor_expert.DoctorExpertPresModel

class DoctorExpertItemOne(override val itemData: DoctorExpertPresModel) : WidgetItem {
  override val res = R.layout.w_item_doctor_expert_one
}
