/*
 * Shows one answer row for a single-choice question. Checked swaps the round icon, and editable
 * sets the visibility of the icon and the divider. It registers no click listener, so checked
 * changes only when it is assigned.
 */
package ru.velnevan.views.telecheckup.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.utils.addRipple
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.views.R

class RadioButtonFormItem(context: Context) : LinearLayout(context) {

    /**
     * Id of the answer option, kept apart from the view's own id.
     */
    var itemId: Long = 0

    var text: String
        get() = tvText.text.toString()
        set(value) {
            tvText.text = value
        }

    var checked: Boolean = false
        set(value) {
            field = value
            ivChecker.setImageResource(
                if (field) R.drawable.ic_checkbox_checked else R.drawable.ic_checkbox_unchecked
            )
        }

    /**
     * The icon and the divider are given opposite conditions, so one follows editable and the
     * other follows its negation. The true default skips this setter, so the layout's own
     * visibility stays until editable is first assigned.
     */
    var editable: Boolean = true
        set(value) {
            field = value
            ivChecker.goneIf(!value)
            vDivider.goneIf(value)
        }

    init {
        inflate(context, R.layout.v_telecheckup_form_radio_button, this)
        minimumHeight = 48.dp(context)
        orientation = VERTICAL
        addRipple(this)
    }

    private val tvText = findViewById<TextView>(R.id.tvText)

    private val ivChecker = findViewById<ImageView>(R.id.ivChecker)

    private val vDivider = findViewById<View>(R.id.vDivider)
}
