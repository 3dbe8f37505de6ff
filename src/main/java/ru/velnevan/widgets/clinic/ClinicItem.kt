/*
 * Pairs a ClinicPresModel with the w_item_clinic layout used to render it.
 */
package ru.velnevan.widgets.clinic

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class ClinicItem(override val itemData: ClinicPresModel) : WidgetItem {

    override val res: Int = R.layout.w_item_clinic
}
