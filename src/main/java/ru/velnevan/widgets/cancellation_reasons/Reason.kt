/*
 * One cancellation reason: a nullable id and title, check, last and manual flags, and a click
 * callback.
 */
package ru.velnevan.widgets.cancellation_reasons

import ru.velnevan.widgets.base.ItemData

class Reason (
    val id: Long? = null,
    val title: String? = null,
    val check: Boolean = false,
    val isLast: Boolean = false,
    val isManual: Boolean = false,
    ) : ItemData {
    var onClick: (Reason)-> Unit = {}

}
