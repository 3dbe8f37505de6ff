/*
 * A bindable slot item with a numeric id, display text and a replaceable click callback.
 */
package ru.velnevan.widgets.appointment_time

import ru.velnevan.widgets.base.ItemData

class Slot(
    val id: Long, val text: String
) : ItemData {

    var onClick: (slot: Slot) -> Unit = {}
}
