/*
 * Pairs a ButtonInfo with the w_item_button layout resource.
 */
package ru.velnevan.widgets.button

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ButtonItem(
    override val itemData: ButtonInfo
): WidgetItem {

    override val res = R.layout.w_item_button

}
