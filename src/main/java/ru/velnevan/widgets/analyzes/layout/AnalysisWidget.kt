/*
 * Shows a list of analysis titles. Construction inflates the layout and finds the title and list
 * views. setData wraps each AnalysisTitlePresModel of an AnalyzesData in an AnalysisTitleItem and
 * hands the resulting list to the nested ListWidget.
 */
package ru.velnevan.widgets.analyzes.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.analyzes.analysis_title.AnalysisTitleItem
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem

class AnalysisWidget(
        context: Context,
        attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    /**
     * This block must come before the init block that calls findViewById, because init blocks run
     * in declaration order.
     */
    init {
        LinearLayout.inflate(context, R.layout.w_analysis, this)
    }

    private lateinit var tvTitle: TranslatableTextDrView
    private lateinit var rvWidget: ListWidget

    init {
        tvTitle = findViewById(R.id.tvTitle)
        rvWidget = findViewById(R.id.rvWidget)
    }

    override fun setData(item: ItemData) {
        this.apply {
            // Any other ItemData throws ClassCastException here.
            item as AnalyzesData

            val list = mutableListOf<WidgetItem>()

            // Keeps the input order; an AnalyzesData with an empty list produces an empty list.
            item.list.forEach { analysisTitlePresModel ->
                list.add(AnalysisTitleItem(analysisTitlePresModel))
            }

            rvWidget.setDataHideProgress(list)
        }
    }
}
