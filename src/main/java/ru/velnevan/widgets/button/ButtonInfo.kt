/*
 * Button data: an action code, a label, an active flag and a click callback that does nothing
 * until assigned.
 */
package ru.velnevan.widgets.button

import ru.velnevan.widgets.base.ItemData

class ButtonInfo(
    val action: Int,
    val text: String,
    val active: Boolean,
): ItemData {
    var onClick: (ButtonInfo)->Unit = {}
    companion object {
        const val DEFAULT_ACTION_YES = 1
        const val DEFAULT_ACTION_NO = 0
    }
}
