/*
 * Holds one title row's data and its click callback.
 */
package ru.velnevan.widgets.text_title

import ru.velnevan.widgets.base.ItemData

class TitlePresModel(
        val id: Long? = null,
        val title: String? = null,
        val isLast: Boolean = false,
        val showRightArrow: Boolean = false
) : ItemData {
    /**
     * A var defaulting to a no-op, so a handler can be set after construction.
     */
    var onClick: (TitlePresModel) -> Unit = {}
}
