/*
 * Couples a LaboratoryPresModel with the w_item_laboratory layout id exposed as res.
 */
package ru.velnevan.widgets.laboratory

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class LaboratoryItem(
    override val itemData: LaboratoryPresModel,
) : WidgetItem {

    override val res: Int = R.layout.w_item_laboratory
}
