/*
 * Shows an info entry's title as a heading. The init block inflates w_info_title into this
 * LinearLayout and caches its tvTitle view, so the view already exists when setData runs. setData
 * then copies the model's title into that view.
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

class InfoTitleWidget(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private var tvTitle: TranslatableTextDrView? = null

    init {
        inflate(context, R.layout.w_info_title, this)
        tvTitle = findViewById(R.id.tvTitle)
    }

    override fun setData(item: ItemData) {
        // setData expects an InfoPresModel, and any other ItemData makes this cast throw
        // ClassCastException.
        val itemInfo = item as InfoPresModel
        tvTitle?.text = itemInfo.title

    }
}
