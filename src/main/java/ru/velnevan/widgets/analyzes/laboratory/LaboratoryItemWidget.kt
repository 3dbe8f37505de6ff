/*
 * Pairs a LaboratoryPresModel with the laboratory list-row layout so a list can inflate and bind
 * it.
 */
package ru.velnevan.widgets.analyzes.laboratory

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class LaboratoryItemWidget(
        override val itemData: LaboratoryPresModel
) : WidgetItem {
    override val res = R.layout.w_laboratory_list_item
}
