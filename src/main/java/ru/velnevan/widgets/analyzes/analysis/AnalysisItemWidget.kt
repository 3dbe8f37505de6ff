/*
 * Pairs an analysis presentation model with the layout resource used to show it.
 */
package ru.velnevan.widgets.analyzes.analysis

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class AnalysisItemWidget(override val itemData: AnalysisPresModel) : WidgetItem {
    override val res: Int = R.layout.w_item_analysis
}
