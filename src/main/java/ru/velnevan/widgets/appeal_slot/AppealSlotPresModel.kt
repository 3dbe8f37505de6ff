/*
 * Holds one slot's id, time range and display text, plus a click callback.
 */
package ru.velnevan.widgets.appeal_slot

import ru.velnevan.widgets.base.ItemData

class AppealSlotPresModel(
    val id: Int,
    val timeFrom: String,
    val timeTo: String,
    val text: String
) : ItemData {
    var onClick: (AppealSlotPresModel) -> Unit = {}
}
