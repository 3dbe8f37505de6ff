/*
 * Groups a list of doctor models with a flag named expert into one list item.
 */
package ru.velnevan.widgets.doctor

import ru.velnevan.widgets.base.ItemData

class DoctorsData(val expert: Boolean = false, val list: List<DoctorPresModel>) : ItemData
