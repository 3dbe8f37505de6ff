/*
 * Pairs a HostPresModel with the w_item_host layout resource for list display.
 */
package ru.velnevan.widgets.host

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class HostItemWidget(override val itemData: HostPresModel) : WidgetItem {
    override val res: Int = R.layout.w_item_host
}
