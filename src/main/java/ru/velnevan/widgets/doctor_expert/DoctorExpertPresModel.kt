/*
 * Display values for one expert doctor, with an id-keyed click callback that does nothing until
 * assigned.
 */
package ru.velnevan.widgets.doctor_expert

import ru.velnevan.widgets.base.ItemData

class DoctorExpertPresModel(
  val id: Long,
  val avatar: String?,
  val name: String,
  val specialization: String,
  val experience: String,
  val priceText: String,
  val rating: Float
) : ItemData {
  var onClick: (id: Long) -> Unit = {}
}
