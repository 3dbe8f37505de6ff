/*
 * Holds the screen's display data. Only the avatar may be null.
 */
package ru.velnevan.app.ui.specialization_details

import ru.velnevan.widgets.base.WidgetItem

class SpecializationPresModel(
    val avatar: String?,
    val title: String,
    val orderTypes: List<WidgetItem>,
    val aboutTitle: String,
    val aboutText: String
)
