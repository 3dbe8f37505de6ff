/*
 * Pairs AnalyzesData with the analyses layout so a list can inflate and bind it.
 */
package ru.velnevan.widgets.analyzes.layout

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class AnalysisLayoutWidget(
        override val itemData: AnalyzesData
) : WidgetItem {
    override val res: Int = R.layout.l_widget_analyzes
}
