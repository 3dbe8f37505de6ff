package ru.velnevan.widgets.questionnaire.text

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.LinearLayout
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.questionnaire.TextPresModel

@Suppress("unused")
class TextWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget{

    private var etAnswer: TranslatedEditTextDrView? = null
    private var bClear: DrImageView? = null

    init {
        inflate(context, R.layout.w_text, this)
        etAnswer = findViewById(R.id.etAnswer)
        bClear = findViewById(R.id.bClear)
    }

    override fun setData(item: ItemData) {
        // Smart-casts the data; any other ItemData type throws ClassCastException here.
        item as TextPresModel

        // A new watcher is added on every setData call, so repeated binding stacks listeners that
        // each report the answer.
        etAnswer?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only lengths 1 to 254 are forwarded; an empty or 255+ character text reports
                // nothing and leaves the clear button as it was.
                val phone = etAnswer?.text.toString().takeIf { it.length in 1..254 }
                phone?.let {
                    checkVisibleButtonClear()
                    item.onClicked.invoke(it)
                }
            }
        })

        // Clearing fires the watcher with empty text, which it ignores, so the empty answer is
        // reported explicitly here.
        bClear?.setOnClickListener {
            etAnswer?.text?.clear()
            item.onClicked.invoke("")

            checkVisibleButtonClear()
        }
    }

    /**
     * Hides the clear button whenever the field is empty.
     */
    private fun checkVisibleButtonClear() {
        bClear?.goneIf(etAnswer?.text.toString().isEmpty())
    }
}
