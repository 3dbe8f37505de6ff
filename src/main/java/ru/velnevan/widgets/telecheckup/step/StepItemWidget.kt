/*
 * Binds StepPresModel data to the w_item_step layout for list display.
 */
package ru.velnevan.widgets.telecheckup.step

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class StepItemWidget(override val itemData: StepPresModel) : WidgetItem {
    override val res: Int = R.layout.w_item_step
}
