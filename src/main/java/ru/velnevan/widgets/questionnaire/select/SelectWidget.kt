/*
 * Shows a single-select entry as a tappable row labelled with the model's title. setData sets the
 * label, then makes a click on the whole widget report that title through the model's onClicked
 * callback.
 */
package ru.velnevan.widgets.questionnaire.select

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.questionnaire.SelectPresModel

class SelectWidget(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private var tvButton: TranslatableTextDrView? = null

    init {
        inflate(context, R.layout.w_select, this)
        tvButton = findViewById(R.id.tvButton)
    }

    override fun setData(item: ItemData) {
        tvButton?.text = (item as SelectPresModel).title

        // setOnClickListener replaces any earlier listener, so after a rebind only the newest
        // model's callback receives clicks.
        this@SelectWidget.setOnClickListener {
            val data: SelectPresModel = item as SelectPresModel

            // When title is null, let skips the block, so the click does nothing and onClicked is
            // never called.
            data.title?.let { it1 -> (item as SelectPresModel).onClicked.invoke(it1) }
        }

    }
}
