/*
 * Shows reviews in a horizontal list: setData wraps each ReviewPresModel in an item and hands the
 * list to the inner ListWidget.
 */
package ru.velnevan.widgets.review

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem

class ReviewWidgetLayout(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    init {
        inflate(context, R.layout.w_layout_review, this)
    }

    private val rvWidget: ListWidget = findViewById(R.id.rvWidget)

    /**
     * Placed after rvWidget is declared, so the view is already found when toHorizontal runs.
     */
    init {
        rvWidget.toHorizontal()
    }

    override fun setData(item: ItemData) {
        val data: ReviewData = item as ReviewData
        // Exactly one review uses ReviewItemOne; zero, two or more use ReviewItem, so an empty
        // list yields an empty item list.
        val presModels: List<WidgetItem> = if (data.list.size == 1) {
            data.list.map { ReviewItemOne(it) }
        } else {
            data.list.map { ReviewItem(it) }
        }
        rvWidget.setDataHideProgress(presModels.toMutableList())
    }
}
