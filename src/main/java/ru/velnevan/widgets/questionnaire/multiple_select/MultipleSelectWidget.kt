/*
 * Renders a model's options as a group of checkable chips. The init block inflates
 * w_multiple_select and caches the ChipGroup. Each setData call rebuilds the chips from the
 * model's items list and gives every chip a listener that reports its own option text back through
 * the model's onClicked callback.
 */
package ru.velnevan.widgets.questionnaire.multiple_select

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.questionnaire.MultipleSelectPresModel

class MultipleSelectWidget(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private var vChipGroup: ChipGroup? = null

    init {
        inflate(context, R.layout.w_multiple_select, this)
        vChipGroup = findViewById(R.id.vChipGroup)
    }

    /**
     * Existing chips are cleared before the model's options are appended.
     */
    override fun setData(item: ItemData) {
        // If items is null, no chips are added, so the group ends up empty after the clear below.
        val list = (item as MultipleSelectPresModel).items
        vChipGroup?.removeAllViews()

        list?.forEach { s ->
            val chip = Chip(context)
            // The chip's drawable and text appearance come from shared base styles, so every
            // option looks the same whatever its text.
            val chipDrawable = ChipDrawable.createFromAttributes(
                chip.context, null, 0, ru.velnevan.base.R.style.CustomChipStyle
            )
            chip.setChipDrawable(chipDrawable)
            chip.setTextAppearance(ru.velnevan.base.R.style.ChipTextAppearance)
            chip.text = s
            chip.isClickable = true
            chip.isCheckable = true
            chip.isEnabled = true

            // The listener fires on both check and uncheck and passes only the option text, so
            // onClicked gets the same string either way.
            chip.setOnCheckedChangeListener { _, _ ->
                (item as MultipleSelectPresModel).onClicked.invoke(s)
            }

            vChipGroup?.addView(chip)
        }
    }
}
