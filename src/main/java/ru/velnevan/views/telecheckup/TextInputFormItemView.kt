/*
 * A single free-text question row. It loads its layout, then reads three XML attributes: a hint
 * translation code, the initial text and a title translation code. Both child views are looked up
 * as nullable, so each setter does nothing when a child is missing. getAnswer wraps non-blank text
 * in a one-element list and returns an empty list otherwise.
 */
package ru.velnevan.views.telecheckup

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.TelecheckupAnswer
import ru.velnevan.views.R
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView

class TextInputFormItemView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet), TelecheckAnswersProvider {

    init {
        // Разметка должна быть загружена до поиска вложенных view
        inflate(context, R.layout.v_telecheckup_form_text_input, this)
    }

    private val tvTitle: TranslatableTextDrView? = findViewById(R.id.tvTitle)
    private val etText: TranslatedEditTextDrView? = findViewById(R.id.etText)

    private var questionId: Long = 0

    var required = false

    var title: String
        set(value) = tvTitle?.setText(value) ?: Unit
        get() = tvTitle?.text.toString()

    var text: String
        get() = etText?.text.toString()
        set(value) {
            etText?.setText(value)
        }

    val input: EditText
        get() = etText as EditText

    var hint: String
        get() = etText?.hint.toString()
        set(value) {
            etText?.setHint(value)
        }

    init {
        orientation = VERTICAL

        // Passing 0 for defStyleAttr and defStyleRes means only the attribute set and the theme
        // supply values.
        val attributes = context.theme.obtainStyledAttributes(
                attributeSet,
                ru.velnevan.base.R.styleable.TextInputFormView,
                0, 0)

        // The android:hint value is treated as a translation code, while android:text below is set
        // as literal text.
        attributes.getString(ru.velnevan.base.R.styleable.TextInputFormView_android_hint)?.let {
            setHintTranslationCode(it)
        }
        attributes.getString(ru.velnevan.base.R.styleable.TextInputFormView_android_text)?.let {
            text = it
        }
        attributes.getString(ru.velnevan.base.R.styleable.TextInputFormView_dr_title)?.let {
            setTitleTranslationCode(it)
        }
        // Returns the TypedArray for reuse, so it must not be read after this call.
        attributes.recycle()
    }

    fun setTitleTranslationCode(code: String) {
        tvTitle?.apply { changeTextTranslationCode(code) }
    }

    fun setHintTranslationCode(code: String) {
        etText?.apply { changeHintTranslationCode(code) }
    }

    override fun setQuestionId(id: Long) {
        questionId = id
    }

    /**
     * Text is not trimmed: "  " gives [], while " a " gives [" a "].
     */
    override fun getAnswer(): TelecheckupAnswer {
        return TelecheckupAnswer(
                id = questionId,
                required = required,
                answers = text
                        .takeIf { it.isNotBlank() }
                        ?.let { listOf(it) }
                        ?: emptyList()
        )
    }
}
