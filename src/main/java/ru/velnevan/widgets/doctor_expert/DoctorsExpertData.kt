/*
 * Wraps a list of expert doctor models as one ItemData payload.
 */
package ru.velnevan.widgets.doctor_expert

import ru.velnevan.widgets.base.ItemData

class DoctorsExpertData(
  val list: List<DoctorExpertPresModel>
) : ItemData
