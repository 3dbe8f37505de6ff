/*
 * Builds a vertical telecheckup question made of a title, checkbox rows and a free-text field, and
 * reports the answer to it as a TelecheckupAnswer. The layout is inflated first, and checkbox rows
 * are then inserted above the text field. Checking a row or editing the text updates
 * selectedItemIds or the text and then calls onAnswersChanged. getAnswer reads the current view
 * state each time it is called, so the answer does not depend on the callback having fired.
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
import ru.velnevan.views.telecheckup.utils.CheckboxFormItem

class CheckboxesFormItemView(
    context: Context,
    attributeSet: AttributeSet? = null
) :

    LinearLayout(context, attributeSet), TelecheckAnswersProvider {

    var required: Boolean = false

    private val tvTitle: TranslatableTextDrView?

    private val etText: TranslatedEditTextDrView?

    private var questionId: Long = 0

    /**
     * Must be filled before addCheckboxItem calls, because each row takes its starting checked
     * state from this list only when it is created.
     */
    var selectedItemIds: MutableList<Long> = mutableListOf()

    /**
     * Replaced by FormViewGroup when this view is added to it, so the callback set here is dropped
     * at that point.
     */
    var onAnswersChanged: () -> Unit = {}


    init {
        inflate(context, R.layout.v_telecheckup_form_checkboxes, this)
        tvTitle = findViewById(R.id.tvTitle)
        etText = findViewById(R.id.etText)

        orientation = VERTICAL

        // input has only a getter and no backing field, so it can be read here even though it is
        // declared after init.
        input?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onAnswersChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * The setters use "?: Unit" so that the expression still has type Unit when the view is
     * missing.
     */
    var title
        get() = tvTitle?.text.toString()
        set(value) = tvTitle?.setText(value) ?: Unit

    var text
        get() = etText?.text.toString()
        set(value) = etText?.setText(value) ?: Unit

    var hint
        get() = etText?.hint.toString()
        set(value) = etText?.setHint(value) ?: Unit

    val input
        get() = etText as EditText?

    fun setDisabled(disabled: Boolean) {
        // Every child is toggled, but checkbox rows also get editable switched.
        children.forEach { it.isEnabled = !disabled }
        children
            .filterIsInstance<CheckboxFormItem>()
            .forEach { it.editable = !disabled }
    }

    fun addCheckboxItem(id: Long, title: String) {
        val view = CheckboxFormItem(context).apply {
            itemId = id
            text = title
            checked = id in selectedItemIds

            // Every copy of id is removed before it is added back, so id appears at most once. For
            // example, [3, 3] unchecked gives [], and [3] checked gives [3].
            onCheckChanged = {
                selectedItemIds.removeAll { selectedId -> selectedId == id }
                if (it) selectedItemIds.add(id)

                onAnswersChanged()
            }
        }

        // Inserting at the text field's index puts each row just above it, in the order the rows
        // were added. If etText is missing, the index is -1 and the row is appended at the end.
        addView(
            view,
            indexOfChild(etText),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    fun setTitleTranslationCode(code: String) {
        tvTitle?.changeTextTranslationCode(code)
    }

    fun setHintTranslationCode(code: String) {
        etText?.changeHintTranslationCode(code)
    }

    // Free text, when filled in, replaces the checked items as the answer
    override fun getAnswer(): TelecheckupAnswer {
        // For example, with text "  " and rows A checked and B unchecked, the answer is ["A"].
        // With text "x", the answer is ["x"].
        return TelecheckupAnswer(
            questionId,
            required,
            text.let { if (it.isNotBlank()) listOf(it) else null } ?: children
                .filterIsInstance<CheckboxFormItem>()
                .filter { it.checked }
                .mapNotNull { it.text }
                .toList()
        )
    }

    override fun setQuestionId(id: Long) {
        questionId = id
    }

}
