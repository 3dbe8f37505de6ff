package ru.velnevan.widgets.analyzes.analysis_title

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

/**
 * Pairs a title model with the section-header layout.
 */
class AnalysisTitleItem(private val itemData: AnalysisTitlePresModel) : WidgetItem {
    private val res: Int = R.layout.w_item_analysis_title

    override fun getItemData() = itemData

    override fun getRes() = res
}
