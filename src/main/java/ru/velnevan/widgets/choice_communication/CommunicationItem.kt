/*
 * Pairs a CommunicationPresModel with the w_item_communication layout that renders it in a list.
 */
package ru.velnevan.widgets.choice_communication

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class CommunicationItem(override val itemData: CommunicationPresModel) : WidgetItem {

    override val res: Int = R.layout.w_item_communication
}
