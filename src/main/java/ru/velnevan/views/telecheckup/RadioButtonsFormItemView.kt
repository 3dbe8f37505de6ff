/*
 * A vertical form row that shows a title, single-choice option rows and a free-text field, and
 * reports one answer for its question id. Each option added by addRadioItem is inserted just above
 * the text field. The shared selection lives in selectedItemId, so set it before adding options if
 * they should start checked. A click on an option or any text edit fires onAnswersChanged.
 * getAnswer reports typed text first and falls back to the checked option titles.
 */
package ru.velnevan.views.telecheckup

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.children
import ru.velnevan.data.api.network.models.TelecheckupAnswer
import ru.velnevan.views.R
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView
import ru.velnevan.views.telecheckup.utils.RadioButtonFormItem

/**
 * Question view with input text and radiogroup
 */
class RadioButtonsFormItemView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet), TelecheckAnswersProvider {

    /**
     * Id выбранной опции, учитывается при добавлении опций
     */
    var selectedItemId: Long? = null

    /**
     * Copied unchanged into each answer from getAnswer.
     */
    var required = false

    init {
        // Разметка должна быть загружена до поиска вложенных view
        inflate(context, R.layout.v_telecheckup_form_radio_buttons, this)
    }

    private val tvTitle: TranslatableTextDrView = findViewById(R.id.tvTitle)
    private val etText: TranslatedEditTextDrView = findViewById(R.id.etText)

    private var questionId: Long = 0

    /**
     * Fired after every text edit and every option click; it does nothing until assigned.
     */
    var onAnswersChanged: () -> Unit = {}

    var title: String
        set(value) = tvTitle.setText(value)
        get() = tvTitle.text.toString()

    var text: String
        get() = etText.text.toString()
        set(value) = etText.setText(value)

    val input: EditText
        get() = etText as EditText

    var hint: String
        get() = etText.hint.toString()
        set(value) = etText.setHint(value)

    init {
        orientation = VERTICAL

        // Programmatic changes through the text setter also pass through this watcher, so they
        // notify listeners too.
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onAnswersChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * Toggles enabled on every direct child, then also sets the editable flag on the option rows.
     */
    fun setDisabled(disabled: Boolean) {
        this.children.forEach {
            it.isEnabled = !disabled
        }
        this.children
                .filter { it is RadioButtonFormItem }
                .map { it as RadioButtonFormItem }
                .forEach { it.editable = !disabled }
    }

    /**
     * Добавить опцию с переданным id
     */
    fun addRadioItem(id: Long, title: String) {
        // An option starts checked only if selectedItemId already equals its id when it is added.
        val item = RadioButtonFormItem(context).also {
            it.itemId = id
            it.text = title
            it.checked = selectedItemId == id
            // A click selects this id and then rechecks all options, so exactly one option stays
            // checked.
            it.setOnClickListener { _ ->
                selectedItemId = id
                refreshSelectedItem()
                onAnswersChanged()
            }
        }

        // Inserting at the text field's current index keeps options in the order they were added.
        // For example, if etText is at index 1, the first option goes to 1 and pushes etText to 2,
        // and the next option goes to 2.
        addView(item,
                indexOfChild(etText),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setTitleTranslationCode(code: String) = tvTitle.changeTextTranslationCode(code)

    fun setHintTranslationCode(code: String) = etText.changeHintTranslationCode(code)

    /**
     * Sets each option's checked state from selectedItemId; when it is null, no option is checked.
     */
    private fun refreshSelectedItem() {
        this.children
                .filter { it is RadioButtonFormItem }
                .map { it as RadioButtonFormItem }
                .forEach { it.checked = selectedItemId == it.itemId }
    }

    override fun setQuestionId(id: Long) {
        questionId = id
    }

    override fun getAnswer(): TelecheckupAnswer {
        return TelecheckupAnswer(
                id = questionId,
                required = required,
                answers = when {
                    // Non-blank text wins, so typed "abc" with option "Yes" checked gives ["abc"].
                    // Otherwise the result holds the checked options' texts, skipping null ones,
                    // or is empty if none are checked.
                    text.isNotBlank() -> listOf(text)
                    else -> children
                            .filter { it is RadioButtonFormItem }
                            .map { it as RadioButtonFormItem }
                            .filter { it.checked }
                            .mapNotNull { it.text }
                            .toList()
                }
        )
    }
}
