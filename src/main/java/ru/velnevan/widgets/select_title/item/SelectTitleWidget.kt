/*
 * Selectable title row view: setData binds the title, the optional color, a selection marker shown
 * only when select is true and the divider state, then routes clicks to the model's onClick.
 */
package ru.velnevan.widgets.select_title.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import ru.velnevan.utils.invisibleIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.select_title.DialogItemPresModel

class SelectTitleWidget : LinearLayout, Widget {

    private lateinit var tvTitle : TextView
    private lateinit var vSelection: View
    private lateinit var vDivider: View

    /**
     * Runs after the super constructor call, so context is set and the lateinit views are bound
     * before setData can use them.
     */
    init {
        inflate(context, R.layout.w_select_title, this)

        tvTitle = findViewById(R.id.tvTitle)
        vSelection = findViewById(R.id.vSelection)
        vDivider = findViewById(R.id.vDivider)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    override fun setData(item: ItemData) {
        item as DialogItemPresModel

        tvTitle.text = item.title
        // A null textColor keeps the previous text color.
        item.textColor?.let {
            tvTitle.setTextColor(it)
        }

        vSelection.isVisible = item.select

        vDivider.invisibleIf(item.isLast)
        // Passes the bound item itself to its callback, and each setData call replaces the
        // listener.
        setOnClickListener {
            item.onClick.invoke(item)
        }
    }
}
