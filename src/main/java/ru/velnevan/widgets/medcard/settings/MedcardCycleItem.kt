/*
 * Pairs a MedcardPresModel with a list layout, choosing the first-position layout when isFirst is
 * true and the regular one otherwise.
 */
package ru.velnevan.widgets.medcard.settings

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class MedcardCycleItem(
    override val itemData: MedcardPresModel,
    isFirst: Boolean = false
) : WidgetItem {
    override val res = if (!isFirst) R.layout.w_item_cycler_medcard
    else R.layout.w_item_cycler_medcard_first
}
