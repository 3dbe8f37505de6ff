/*
 * Holds the data for one appointment card: an optional id, image resource, title and relationship
 * text, plus flags that control the checker icon and whether a child card is selected.
 */
package ru.velnevan.widgets.make_appointment

import ru.velnevan.widgets.base.ItemData

class Appointment(
    val id: Long? = null,
    val image: Int? = null,
    val title: String? = null,
    val relationship: String? = null,
    val visibleChecker: Boolean = false,
    val isChild: Boolean = false,
    val selectCard: Boolean = false
) : ItemData {

    /**
     * Mutable so a handler can be set after construction; AppointmentWidget calls it with this
     * item on each tap, and the default does nothing.
     */
    var onClick: (Appointment) -> Unit = {}
}
