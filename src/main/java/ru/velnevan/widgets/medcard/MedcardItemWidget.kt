/*
 * Pairs a MedcardPresModel with the w_item_medcard layout that renders it.
 */
package ru.velnevan.widgets.medcard

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class MedcardItemWidget(
    override val itemData: MedcardPresModel
) : WidgetItem {

    override val res = R.layout.w_item_medcard
}
