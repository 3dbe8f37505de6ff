/*
 * Category data bound by the category widget, plus a replaceable click callback that defaults to
 * doing nothing.
 */
package ru.velnevan.widgets.category

import ru.velnevan.widgets.base.ItemData

class CategoryPresModel(
    val id: Long,
    val title: String,
    val imageUrl: String?,
    val isSelected: Boolean = false
) : ItemData {
    var onClick: (CategoryPresModel) -> Unit = {}
}
