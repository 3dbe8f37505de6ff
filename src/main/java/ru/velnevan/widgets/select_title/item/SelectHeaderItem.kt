/*
 * Header row view: it inflates its layout once, then setData copies a DialogItemPresModel's title,
 * optional color and divider state into the views and routes clicks back to the model's onClick.
 */
package ru.velnevan.widgets.select_title.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.invisibleIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.select_title.DialogItemPresModel

class SelectHeaderItem : LinearLayout, Widget {

    private lateinit var tvItem : TextView
    private lateinit var vDivider: View

    init {
        inflate(context, R.layout.w_select_header, this)

        tvItem = findViewById(R.id.tvItem)
        vDivider = findViewById(R.id.vDivider)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    override fun setData(item: ItemData) {
        // Throws ClassCastException for any other ItemData type.
        item as DialogItemPresModel

        tvItem.text = item.title
        // A null textColor leaves whatever color the TextView already had.
        item.textColor?.let {
            tvItem.setTextColor(it)
        }

        vDivider.invisibleIf(item.isLast)

        // Replaces any earlier listener, so a click reports the most recently bound item.
        setOnClickListener {
            item.onClick.invoke(item)
        }
    }
}
