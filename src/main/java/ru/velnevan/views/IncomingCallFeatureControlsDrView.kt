/*
 * Acts as a toggle with an icon above a caption. Tapping the icon flips the view's selected state.
 * The overridden setSelected copies that state to both children, swaps the caption between
 * selectedText and unselectedText, and then notifies onSelectionChanged. The caption is derived
 * from the two text fields and isSelected together, so changing any of them refreshes it.
 */
package ru.velnevan.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.koin.core.component.KoinComponent
import ru.velnevan.utils.dp
import ru.velnevan.base.R as BaseR

class IncomingCallFeatureControlsDrView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr), KoinComponent {

    /**
     * Called with the new state after the children and caption are updated. It fires on every
     * setSelected call, even when the value doesn't change.
     */
    var onSelectionChanged: ((Boolean) -> Unit)? = null

    @JvmName("assignOnSelectionChanged")
    fun setOnSelectionChanged(listener: ((Boolean) -> Unit)?) { onSelectionChanged = listener }

    private val ivIcon: ImageView

    private val tvText: TextView

    /**
     * Changing either text re-runs the caption choice. For example, setting unselectedText while
     * the view is selected stores the value but leaves selectedText on screen.
     */
    var selectedText = ""
        set(value) {
            field = value
            refreshSelectedStateText()
        }

    var unselectedText = ""
        set(value) {
            field = value
            refreshSelectedStateText()
        }

    fun setIcon(icon: Drawable) {
        ivIcon.setImageDrawable(icon)
    }

    /**
     * Calls super first so that isSelected already holds the new value when
     * refreshSelectedStateText reads it.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        ivIcon.isSelected = selected
        tvText.isSelected = selected

        refreshSelectedStateText()

        onSelectionChanged?.invoke(selected)
    }

    private fun refreshSelectedStateText() {
        tvText.text = if (isSelected) {
            selectedText
        } else {
            unselectedText
        }
    }

    init {
        inflate(
            context,
            R.layout.v_incoming_call_feature_controls,
            this
        )

        ivIcon = findViewById(R.id.ivIcon)
        tvText = findViewById(R.id.tvText)

        orientation = VERTICAL

        gravity = Gravity.CENTER

        // Adds 8dp of horizontal padding on each side and none vertically.
        setPadding(8.dp(context), 0, 8.dp(context), 0)

        val styledAttributes =
            context.theme.obtainStyledAttributes(
                attributeSet,
                BaseR.styleable.IncomingCallFeatureControlsDrView,
                0,
                0
            )

        // Only attributes that are present replace the empty-string defaults. Each assignment
        // refreshes the caption, which shows unselectedText while the view is still unselected.
        styledAttributes.getString(BaseR.styleable.IncomingCallFeatureControlsDrView_dr_selected_text)?.let {
            selectedText = it
        }

        styledAttributes.getString(BaseR.styleable.IncomingCallFeatureControlsDrView_dr_unselected_text)?.let {
            unselectedText = it
        }

        styledAttributes.getDrawable(BaseR.styleable.IncomingCallFeatureControlsDrView_dr_icon)
            ?.let {
                setIcon(it)
            }

        styledAttributes.getDrawable(BaseR.styleable.IncomingCallFeatureControlsDrView_dr_icon_background)
            ?.let {
                ivIcon?.background = it
            }

        styledAttributes.recycle()

        // Only a tap on the icon toggles the state. It goes through setSelected, so the children,
        // the caption and the callback all follow.
        ivIcon.setOnClickListener {
            isSelected = !isSelected
        }
    }

}
