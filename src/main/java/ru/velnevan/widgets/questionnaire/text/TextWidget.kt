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
    private var textWatcher: TextWatcher? = null

    init {
        inflate(context, R.layout.w_text, this)
        etAnswer = findViewById(R.id.etAnswer)
        bClear = findViewById(R.id.bClear)
    }

    override fun setData(item: ItemData) {
        // Smart-casts the data; any other ItemData type throws ClassCastException here.
        item as TextPresModel

        // The previous watcher is removed before a new one is added, so repeated binding keeps a
        // single listener that reports the answer.
        textWatcher?.let { etAnswer?.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only lengths 0 to 254 are forwarded; a 255+ character text reports
                // nothing and leaves the clear button as it was.
                val phone = etAnswer?.text.toString().takeIf { it.length in 0..254 }
                phone?.let {
                    checkVisibleButtonClear()
                    item.onClicked.invoke(it)
                }
            }
        }
        textWatcher = watcher
        etAnswer?.addTextChangedListener(watcher)

        // Clearing fires the watcher with empty text, and the empty answer is also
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
