/*
 * Shows doctor experts as a horizontally scrolling list, with a dots indicator linked to the same
 * RecyclerView. The init block inflates the layout, finds both views, links the indicator to the
 * list's rv and makes the list horizontal. setData then casts the incoming data, wraps each entry
 * in one of two item types and hides the indicator when only one entry exists.
 */
package ru.velnevan.widgets.doctor_expert.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.utils.goneIf
import ru.velnevan.views.dots_indicator.DotsIndicator
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.doctor_expert.DoctorsExpertData
import ru.velnevan.widgets.doctor_expert.item.DoctorExpertItem
import ru.velnevan.widgets.doctor_expert.item.DoctorExpertItemOne

class DoctorExpertWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs), Widget {
    private lateinit var rvWidget: ListWidget
    private lateinit var dotsIndicator: DotsIndicator

    init {
        inflate(context, R.layout.w_layout_doctor_expert, this)

        rvWidget = findViewById(R.id.rvWidget)
        dotsIndicator = findViewById(R.id.dotsIndicator)

        dotsIndicator.setRecyclerView(rvWidget.rv)

        rvWidget.toHorizontal()
    }

    override fun setData(item: ItemData) {
        // Any other ItemData type throws ClassCastException here. After the cast, item is
        // smart-cast for the rest of the method.
        item as DoctorsExpertData

        // A single expert uses a separate item type
        val list = if (item.list.size == 1) {
            item.list.map { DoctorExpertItemOne(it) }
        } else {
            item.list.map { DoctorExpertItem(it) }
        }

        rvWidget.setDataHideProgress(list.toMutableList())
        // With exactly one expert, no paging dots are needed. An empty list does not meet this
        // condition, because its size is 0.
        dotsIndicator.goneIf(item.list.size == 1)
    }
}
