/*
 * Pairs a MedcardPresModel with the number-badge layout for a list.
 */
package ru.velnevan.widgets.medcard.settings

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class MedcardNumberItem(
    override val itemData: MedcardPresModel
) : WidgetItem {
    override val res = R.layout.w_item_cycler_number_medcard
}
