/*
 * Pairs a cart analysis model with the layout resource used to show it.
 */
package ru.velnevan.widgets.analyzes.analysys_backet

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class BucketItem(override val itemData: AnalysisBasketPresModel) : WidgetItem {
    override val res: Int = R.layout.w_basket_analyses
}
