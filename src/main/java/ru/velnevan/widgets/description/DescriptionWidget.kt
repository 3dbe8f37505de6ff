/*
 * Inflates w_doctor_description into this LinearLayout and binds a DescriptionItem to four text
 * views and a divider. Each string is written to its view, and goneIf then sets that view's
 * visibility from whether the string is blank, so fields left at their empty defaults drop out of
 * the layout.
 */
package ru.velnevan.widgets.description

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class DescriptionWidget : LinearLayout, Widget {

    private val tvTitle: TextView
    private val tvSubTitle: TextView
    private val tvText: TextView
    private val tvHint: TextView
    private val vDivider: View

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // The children must be inflated before the findViewById calls below, or those calls would
        // have no views to find.
        inflate(context, R.layout.w_doctor_description, this)
        tvTitle = findViewById(R.id.tvTitle)
        tvSubTitle = findViewById(R.id.tvSubTitle)
        tvText = findViewById(R.id.tvText)
        tvHint = findViewById(R.id.tvHint)
        vDivider = findViewById(R.id.vDivider)
    }

    override fun setData(item: ItemData) {

        item as DescriptionItem

        tvTitle.text = item.title
        // isBlank also treats whitespace-only text as blank, so a title of "  " is handled like
        // the empty default.
        tvTitle.goneIf(item.title.isBlank())

        tvSubTitle.text = item.subTitle
        tvSubTitle.goneIf(item.subTitle.isBlank())

        tvText.text = item.text
        tvText.goneIf(item.text.isBlank())

        tvHint.text = item.hint
        tvHint.goneIf(item.hint.isBlank())

        vDivider.goneIf(item.isLast)

    }

}
