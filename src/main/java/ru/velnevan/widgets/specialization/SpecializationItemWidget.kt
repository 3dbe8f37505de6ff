/*
 * Pairs one specialization model with the item layout resource that renders it.
 */
package ru.velnevan.widgets.specialization

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class SpecializationItemWidget(
    override val itemData: SpecializationPresModel
) : WidgetItem {
    override val res = R.layout.w_item_specialization
}
