/*
 * Pairs a Recommendation item with the layout resource id used to show it.
 */
package ru.velnevan.widgets.consultation.result

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class RecommendationItemWidget(override val itemData: Recommendation) : WidgetItem {
    override val res: Int = R.layout.w_item_recommendation
}
