/*
 * Shows a horizontal list of stories with a dots indicator. The constructor inflates w_story, ties
 * the indicator to the list's RecyclerView and switches the list to horizontal. setData must get a
 * StoryData; it wraps each entry in a StoryItem and hands the list to rvWidget.
 */
package ru.velnevan.widgets.sign_up.layout_widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import ru.velnevan.utils.goneIf
import ru.velnevan.views.dots_indicator.DotsIndicator
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.sign_up.StoryData
import ru.velnevan.widgets.sign_up.item_widget.StoryItem

class StoryWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {

    private val rvWidget: ListWidget
    private val dotsIndicator: DotsIndicator

    init {
        inflate(context, R.layout.w_story, this)
        rvWidget = findViewById(R.id.rvWidget)
        dotsIndicator = findViewById(R.id.dotsIndicator)
        dotsIndicator.setRecyclerView(rvWidget.rv)
        // no snapping to items; the margins keep their default
        rvWidget.toHorizontal(attach = false)
    }

    override fun setData(item: ItemData) {
        item as StoryData
        val list = mutableListOf<WidgetItem>()
        item.list.forEach {
            list += StoryItem(it)
        }
        rvWidget.setDataHideProgress(list)
        // Dots are hidden only for exactly one story; an empty list still shows them.
        dotsIndicator.goneIf(list.size == 1)
    }
}
