/*
 * Carries a specialization's id, optional image and title, plus a replaceable click callback.
 */
package ru.velnevan.widgets.specialization

import ru.velnevan.widgets.base.ItemData

class SpecializationPresModel(
    val id: Long,
    val image: String?,
    val title: String
) : ItemData {
    var onClick: (SpecializationPresModel) -> Unit = {}
}
