/*
 * Shows one tappable answer row for a multiple-choice question. Each tap flips checked, which
 * swaps the box icon, and then passes the new state to onCheckChanged. The child views are looked
 * up only after the init block runs, so the setters reach them through safe calls.
 */
package ru.velnevan.views.telecheckup.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import ru.velnevan.utils.addRipple
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.views.R
import ru.velnevan.views.TranslatableTextDrView

class CheckboxFormItem(context: Context) : LinearLayout(context) {

    /**
     * Id of the answer option, kept apart from the view's own id.
     */
    var itemId: Long = 0

    var text: String
        get() = tvText?.text.toString()
        set(value) {
            tvText?.text = value
        }

    /**
     * The false default fills the field without running this setter, so the icon comes from the
     * layout until checked is first assigned. Setting checked in code does not call
     * onCheckChanged.
     */
    var checked: Boolean = false
        set(value) {
            field = value
            ivChecker?.setImageResource(
                if (field) R.drawable.ic_checkbox_square_checked else R.drawable.ic_checkbox_square_unchecked
            )
        }

    var editable: Boolean = true
        set(value) {
            field = value
            ivChecker?.goneIf(!value)
            vDivider?.goneIf(value)
        }

    var onCheckChanged: (Boolean) -> Unit = { }

    init {
        inflate(context, R.layout.v_telecheckup_form_checkbox, this)
        minimumHeight = 48.dp(context)
        orientation = VERTICAL
        addRipple(this)
        setOnClickListener { checked = !checked; onCheckChanged(checked) }
    }

    private val tvText = findViewById<TranslatableTextDrView>(R.id.tvText)

    private val ivChecker = findViewById<ImageView>(R.id.ivChecker)

    private val vDivider = findViewById<View>(R.id.vDivider)
}
