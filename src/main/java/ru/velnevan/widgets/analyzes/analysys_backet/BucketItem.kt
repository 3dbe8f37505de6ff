package ru.velnevan.widgets.analyzes.analysys_backet

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

/**
 * Pairs a basket model with the basket row layout.
 */
class BucketItem(private val itemData: AnalysisBasketPresModel) : WidgetItem {
    private val res: Int = R.layout.w_basket_analyses

    override fun getItemData() = itemData

    override fun getRes() = res
}
