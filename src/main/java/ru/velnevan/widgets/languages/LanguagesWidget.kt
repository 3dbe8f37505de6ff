/*
 * Renders one row of a language picker from a LanguagePresModel. Construction inflates w_language
 * and caches the title, checkmark and divider views. setData writes the title, ties the
 * checkmark's visibility to selected and the divider's to isLast, then routes clicks to the
 * model's onClick.
 */
package ru.velnevan.widgets.languages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.invisibleIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class LanguagesWidget : LinearLayout, Widget {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private lateinit var tvTitle: TextView
    private lateinit var ivChecked: ImageView
    private lateinit var vDivider: View

    init {
        inflate(context, R.layout.w_language, this)

        tvTitle = findViewById(R.id.tvTitle)
        ivChecked = findViewById(R.id.ivChecked)
        vDivider = findViewById(R.id.vDivider)
    }

    override fun setData(item: ItemData) {
        val presModel = (item as LanguagePresModel)

        tvTitle.text = presModel.title
        // goneIf receives the negation of selected, so the checkmark's state follows the selection
        // flag.
        goneIf(ivChecked, !presModel.selected)

        invisibleIf(vDivider, presModel.isLast)

        // Each bind replaces the previous listener, so a click reports the model from the latest
        // setData call.
        setOnClickListener { presModel.onClick(presModel) }
    }
}
