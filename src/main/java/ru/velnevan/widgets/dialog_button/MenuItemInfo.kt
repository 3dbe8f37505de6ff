/*
 * Describes a dialog button by an integer action and a label, with a click callback that does
 * nothing until assigned.
 */
package ru.velnevan.widgets.dialog_button

import ru.velnevan.widgets.base.ItemData

class MenuItemInfo(val action: Int, val text: String) : ItemData {

    companion object {
        const val DEFAULT_ACTION_NO = 0
        const val DEFAULT_ACTION_YES = 1
    }

    var onClick: (model: MenuItemInfo) -> Unit = {}

}
