package ru.velnevan.widgets.analyzes.analysis

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

/**
 * Pairs an analysis model with the row layout the list uses to build its view.
 */
class AnalysisItemWidget(private val itemData: AnalysisPresModel) : WidgetItem {
    private val res: Int = R.layout.w_item_analysis

    override fun getItemData() = itemData

    override fun getRes() = res
}
