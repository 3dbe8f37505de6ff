/*
 * Group view: setData wraps each DialogItemPresModel of a DialogItemsGroup in a
 * SelectHeaderItemWidget, in order, and hands the list to the inner ListWidget. A group holding a
 * single header also gets a plain white background.
 */
package ru.velnevan.widgets.select_title.layout

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.utils.getColorCompat
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemsGroup
import ru.velnevan.widgets.select_title.item.SelectHeaderItemWidget

class SelectHeaderWidget : LinearLayout, Widget {

    private lateinit var rvWidget: ListWidget

    init {
        inflate(context, R.layout.w_layout_select_header, this)

        rvWidget = findViewById(R.id.rvWidget)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    override fun setData(item: ItemData) {
        item as DialogItemsGroup

        val list = mutableListOf<WidgetItem>()

        // Only a group of exactly one item that is a header gets the white background. For
        // example, one header gives white, while two items leave the background unchanged,
        // including any background set by an earlier call.
        if (item.items.size == 1 && item.items.first().isHeader) {
            val drawable = GradientDrawable().apply {
                setColor(context.getColorCompat(android.R.color.white))
            }

            rvWidget.background = drawable
        }

        item.items.forEach {
            list.add(SelectHeaderItemWidget(it))
        }

        rvWidget.setDataHideProgress(list)
    }
}
