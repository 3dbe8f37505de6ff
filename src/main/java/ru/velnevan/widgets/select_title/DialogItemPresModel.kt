/*
 * Row model for a selection dialog; a row reads it to render and passes it back through onClick.
 */
package ru.velnevan.widgets.select_title

import ru.velnevan.widgets.base.ItemData

class DialogItemPresModel(
    val id: Long? = null,
    val code: String? = null,
    val title: String? = null,
    val textColor: Int? = null,
    var select: Boolean = false,
    val isLast: Boolean = false,
    val isHeader: Boolean = false,
    val buttonCode: String? = null
) : ItemData {
    var onClick: (DialogItemPresModel) -> Unit = {}
}
