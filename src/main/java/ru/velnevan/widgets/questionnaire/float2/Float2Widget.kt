/*
 * Questionnaire widget for a masked number answer: setData casts the item to Float2PresModel,
 * attaches an input-mask listener built from item.mask to the answer field, and on each change
 * passes the formatted text to item.onClicked and updates the clear button.
 */
package ru.velnevan.widgets.questionnaire.float2

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.redmadrobot.inputmask.MaskedTextChangedListener
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.questionnaire.Float2PresModel

/**
 * A number answer typed through the question's mask (e.g. "[00].[0]"); the formatted text is reported.
 */
@Suppress("unused")
class Float2Widget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private val etAnswer: TranslatedEditTextDrView
    private val bClear: DrImageView
    private var maskListener: MaskedTextChangedListener? = null

    init {
        inflate(context, R.layout.w_float2, this)
        etAnswer = findViewById(R.id.etAnswer)
        bClear = findViewById(R.id.bClear)
    }

    override fun setData(item: ItemData) {
        // Throws ClassCastException for any other ItemData.
        item as Float2PresModel

        // The previous listener is removed first, so repeated binding keeps a single one.
        maskListener?.let { etAnswer.removeTextChangedListener(it) }
        maskListener = MaskedTextChangedListener(
                item.mask,
                etAnswer,
                object : MaskedTextChangedListener.ValueListener {
                    override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                        bClear goneIf formattedValue.isEmpty()
                        // formattedValue is sent rather than extractedValue, so the caller gets
                        // the text as the mask lays it out.
                        item.onClicked.invoke(formattedValue)
                    }
                }
            ).also { etAnswer.addTextChangedListener(it) }
        // Clearing the text goes through the field's text watchers, so the mask listener sees that
        // change too.
        bClear.setOnClickListener { etAnswer.text?.clear() }
    }
}
