/*
 * Binds a DescriptionPresModel to four text views. init inflates the description layout into this
 * LinearLayout and resolves the views once. setData writes title, bioTitle and term directly, and
 * passes description through setHtmlText.
 */
package ru.velnevan.widgets.analyzes.description

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class DescriptionWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs), Widget {

    /**
     * Each is assigned exactly once in init, after inflation has added the views to this layout.
     */
    private val tvTitle: TranslatableTextDrView
    private val tvBioTitle: TranslatableTextDrView
    private val tvTerm: TranslatableTextDrView
    private val tvDescription: TranslatableTextDrView

    init {
        LayoutInflater.from(context).inflate(R.layout.w_analysis_description, this)
        tvTitle = findViewById(R.id.tvTitle)
        tvBioTitle = findViewById(R.id.tvBioTitle)
        tvTerm = findViewById(R.id.tvTerm)
        tvDescription = findViewById(R.id.tvDescription)
    }

    override fun setData(item: ItemData) {
        // Any other ItemData type makes this cast throw ClassCastException.
        item as DescriptionPresModel

        with(item) {
            tvTitle.text = title

            // The nullable bioTitle and term are passed to their views unchanged rather than
            // skipped, so nothing from an earlier bind is kept.
            tvBioTitle.text = bioTitle

            tvTerm.text = term

            setHtmlText(tvDescription, description)
        }
    }
}
