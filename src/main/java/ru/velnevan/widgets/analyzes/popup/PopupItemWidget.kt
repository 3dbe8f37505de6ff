/*
 * Pairs a LaboratoryPresModel with the popup layout, so the same model drives both the list row
 * and the popup.
 */
package ru.velnevan.widgets.analyzes.popup

import ru.velnevan.widgets.R
import ru.velnevan.widgets.analyzes.laboratory.LaboratoryPresModel
import ru.velnevan.widgets.base.WidgetItem

class PopupItemWidget(
        override val itemData: LaboratoryPresModel
) : WidgetItem {
    override val res: Int = R.layout.w_popup_item
}
