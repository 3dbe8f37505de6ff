/*
 * Pairs a LaboratoryPricePresModel with R.layout.w_item_lab_price through itemData and res.
 */
package ru.velnevan.widgets.analyzes.lab_price

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class LabPriceItemWidget(
	override val itemData: LaboratoryPricePresModel
) : WidgetItem {
	override val res: Int = R.layout.w_item_lab_price
}
