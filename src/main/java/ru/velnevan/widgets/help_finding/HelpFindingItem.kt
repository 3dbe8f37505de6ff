/*
 * Binds a HelpFindingPresModel to the w_item_help_finding layout resource so lists can display it.
 */
package ru.velnevan.widgets.help_finding

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class HelpFindingItem(override val itemData: HelpFindingPresModel) : WidgetItem {
    override val res: Int = R.layout.w_item_help_finding
}
