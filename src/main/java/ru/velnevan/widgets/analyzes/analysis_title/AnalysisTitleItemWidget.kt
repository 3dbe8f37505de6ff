/*
 * Inflates a title row and shows the title of the AnalysisTitlePresModel passed to setData.
 */
package ru.velnevan.widgets.analyzes.analysis_title

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class AnalysisTitleItemWidget(context: Context, attrs: AttributeSet): LinearLayout(context, attrs), Widget {

    private var tvTitle: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_analysis_title_item, this)

        tvTitle = findViewById(R.id.tvTitle)
    }

    override fun setData(item: ItemData) {
        // Only AnalysisTitlePresModel is accepted, and other ItemData types throw
        // ClassCastException. The title may be null and is passed to setText as it is.
        item as AnalysisTitlePresModel

        tvTitle.setText(item.title)
    }
}
