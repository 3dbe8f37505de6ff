/*
 * Shows telecheckup cards in a horizontal list with a dots indicator. The init block links the
 * indicator to rWidget.rv and switches the list to horizontal. setData wraps each model in an item
 * type chosen by the list size and hides the dots when there is nothing to page through.
 */
package ru.velnevan.widgets.telecheckup

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.utils.goneIf
import ru.velnevan.views.dots_indicator.DotsIndicator
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget

class TelecheckupWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private val rWidget: ListWidget
    private val dotsIndicator: DotsIndicator

    init {
        inflate(context, R.layout.w_telecheckup, this)
        rWidget = findViewById(R.id.rWidget)
        dotsIndicator = findViewById(R.id.dotsIndicator)
        dotsIndicator.setRecyclerView(rWidget.rv)
        rWidget.toHorizontal()
    }

    override fun setData(item: ItemData) {
        item as TelecheckupData
        val list =
            if (item.list.size == 1) item.list.map {
                TelechekupItemOne(
                    it
                )
            } else item.list.map { TelecheckupItem(it) }
        rWidget.setDataHideProgress(list.toMutableList())
        // The dots are hidden for fewer than two cards, for example for an empty or single-card
        // list.
        goneIf(dotsIndicator, item.list.size < 2)
    }
}
