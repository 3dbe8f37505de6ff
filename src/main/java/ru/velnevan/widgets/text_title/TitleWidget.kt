/*
 * Inflates w_title into this LinearLayout and binds a TitlePresModel to its title text, arrow and
 * divider, wiring clicks back to the model's callback.
 */
package ru.velnevan.widgets.text_title

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class TitleWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {
    init {
        // Must come before the property initializers below, because Kotlin runs init blocks and
        // initializers in declaration order and findViewById needs the inflated children.
        inflate(context, R.layout.w_title, this)
    }

    private val tvTitle: TextView = findViewById(R.id.tvTitle)
    private val rightArrow: DrImageView = findViewById(R.id.rightArrow)
    private val vDivider: View = findViewById(R.id.vDivider)

    override fun setData(item: ItemData) {
        // Any other ItemData type throws ClassCastException here; after the cast, the smart cast
        // lets the model's fields be read.
        item as TitlePresModel
        tvTitle.text = item.title

        rightArrow goneIf !item.showRightArrow
        vDivider goneIf item.isLast
        // Replaces any listener from an earlier bind, so a reused view calls only the latest
        // item's onClick, passing that item.
        setOnClickListener {
            item.onClick(item)
        }
    }
}
