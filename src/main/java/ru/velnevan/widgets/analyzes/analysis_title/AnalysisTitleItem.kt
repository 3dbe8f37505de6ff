/*
 * Pairs a section title model with the layout resource used to show it.
 */
package ru.velnevan.widgets.analyzes.analysis_title

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class AnalysisTitleItem(override val itemData: AnalysisTitlePresModel) : WidgetItem {
    override val res: Int = R.layout.w_item_analysis_title
}
