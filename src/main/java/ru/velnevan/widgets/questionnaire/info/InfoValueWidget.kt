/*
 * Shows an info entry's text as a value line, working the same way as the title widget but with
 * the w_info_value layout. The init block inflates the layout and caches tvTitle, and setData then
 * writes the model's title into it.
 */
package ru.velnevan.widgets.questionnaire.info

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.questionnaire.InfoPresModel

class InfoValueWidget(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private var tvTitle: TranslatableTextDrView? = null

    init {
        inflate(context, R.layout.w_info_value, this)
        tvTitle = findViewById(R.id.tvTitle)

    }

    override fun setData(item: ItemData) {
        // Passing any ItemData other than InfoPresModel makes this cast throw ClassCastException.
        val itemInfo = item as InfoPresModel
        tvTitle?.text = itemInfo.title
    }
}
