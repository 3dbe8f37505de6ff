/*
 * Stacks form question views vertically and combines their answers into one list. When a supported
 * question view is added, it gets a change hook. Each change rebuilds the full answers list from
 * the current children and passes it to onFormChangedListener.
 */
package ru.velnevan.views.telecheckup

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children

import ru.velnevan.data.api.network.models.TelecheckupAnswer

class FormViewGroup(
    context: Context,
    attributeSet: AttributeSet? = null
) :

    LinearLayout(context, attributeSet) {

    var onFormChangedListener: (List<TelecheckupAnswer>) -> Unit = {}

    /**
     * The JVM name keeps this method from clashing with the setter that Kotlin generates for the
     * var above, which has the same signature.
     */
    @JvmName("assignOnFormChangedListener")
    fun setOnFormChangedListener(listener: (List<TelecheckupAnswer>) -> Unit) { onFormChangedListener = listener }

    init {
        orientation = VERTICAL
    }

    /**
     * Answers are rebuilt on every read and follow child order. Children that do not provide
     * answers are skipped.
     */
    val answers: List<TelecheckupAnswer>
        get() = children
            .filterIsInstance<TelecheckAnswersProvider>()
            .mapNotNull { it.getAnswer() }
            .toList()

    /**
     * Hooks are attached when a child is added. They read onFormChangedListener only when a change
     * happens, so replacing the listener later still takes effect.
     */
    override fun onViewAdded(child: View?) {
        if (child == null) return

        // Child types not listed here are not hooked, even if they provide answers.
        when (child) {
            is TextInputFormItemView -> {
                child.input?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        onFormChangedListener(answers)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                })
            }
            is CheckboxesFormItemView -> child.onAnswersChanged = {
                onFormChangedListener(answers)
            }
            is RadioButtonsFormItemView -> child.onAnswersChanged = {
                onFormChangedListener(answers)
            }
        }
    }

}
