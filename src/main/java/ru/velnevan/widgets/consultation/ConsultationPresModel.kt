/*
 * Carries one consultation's title, date and color for a list row, with a reassignable click
 * callback.
 */
package ru.velnevan.widgets.consultation

import ru.velnevan.widgets.base.ItemData

class ConsultationPresModel(
    val id: Long,
    val title: String,
    val date: String,
    val eventColor: Int,
    val isLast: Boolean = false
) : ItemData {
    var onClick: (ConsultationPresModel) -> Unit = {}
}
