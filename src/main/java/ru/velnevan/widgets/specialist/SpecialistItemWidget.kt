/*
 * Wraps a SpecialistPresModel as a WidgetItem using the w_item_specialist layout resource.
 */
package ru.velnevan.widgets.specialist

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class SpecialistItemWidget(
    override val itemData: SpecialistPresModel
) : WidgetItem {
    override val res = R.layout.w_item_specialist
}
