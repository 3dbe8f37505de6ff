/*
 * Inflates w_three_title into this LinearLayout and copies a ThreeTitlePresModel's title,
 * available and used texts into three TextViews.
 */
package ru.velnevan.widgets.tree_title

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ThreeTitleWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {
    init {
        // Inflation must precede the findViewById initializers below, which run after this block
        // in declaration order.
        inflate(context, R.layout.w_three_title, this)
    }

    private val tvTitle: TextView = findViewById(R.id.tvTitle)
    private val tvAvailable: TextView = findViewById(R.id.tvAvailable)
    private val tvUsed: TextView = findViewById(R.id.tvUsed)

    override fun setData(item: ItemData) {
        // Any other ItemData type throws ClassCastException here.
        item as ThreeTitlePresModel
        tvTitle.text = item.title
        // setting text replaces existing content, so binding the same view twice shows only
        // the current item's values.
        tvAvailable.text = item.available
        // Assigning a SpannableString keeps its spans, so styling built into the model shows
        // unchanged.
        tvUsed.text = item.used
    }
}
