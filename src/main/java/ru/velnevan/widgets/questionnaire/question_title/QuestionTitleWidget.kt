/*
 * Shows a question heading with an optional description line. The init block inflates
 * w_question_title and caches both text views. setData fills them from a QuestionTitlePresModel
 * and hides the description when it has nothing to show.
 */
package ru.velnevan.widgets.questionnaire.question_title

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.utils.goneIf
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.questionnaire.QuestionTitlePresModel

class QuestionTitleWidget (
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private var tvTitle: TranslatableTextDrView? = null
    private var tvDescription: TranslatableTextDrView? = null

    init {
        inflate(context, R.layout.w_question_title, this)
        tvTitle = findViewById(R.id.tvTitle)
        tvDescription = findViewById(R.id.tvDescription)
    }

    override fun setData(item: ItemData) {
        val cItem = item as QuestionTitlePresModel
        tvTitle?.text = cItem.title
        tvDescription?.text = cItem.description
        tvDescription?.let {
            // The condition is true when the description is null, because the elvis operator gives
            // true, or when it is an empty string. For example, a description of "" passes true,
            // while "Note" passes false.
            goneIf(it, cItem.description?.isEmpty() ?: true)
        }
    }
}
