/*
 * Binds one CardPresModel into a row inflated from w_select_card. Opacity follows enabled, the
 * mark icon follows checked, and the subtitle, description, next arrow and divider are shown or
 * hidden from the model's fields. A click reaches onClick only while the card is enabled.
 */
package ru.velnevan.widgets.select_card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.base.R as BaseR
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class SelectCardWidget(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    /**
     * Runs before the view properties below so findViewById finds the inflated children.
     */
    init {
        inflate(context, R.layout.w_select_card, this)
    }

    private val cbSelected: ImageView = findViewById(R.id.cbSelected)
    private val tvAnswerTitle: TextView = findViewById(R.id.tvAnswerTitle)
    private val tvSelection: TextView = findViewById(R.id.tvSelection)
    private val tvDescription: TextView = findViewById(R.id.tvDescription)
    private val vNext: View = findViewById(R.id.vNext)
    private val vDivider: View = findViewById(R.id.vDivider)

    companion object {
        private const val DISABLED_ITEM_OPACITY = 0.3f
        private const val ENABLED_ITEM_OPACITY = 1f
    }

    override fun setData(item: ItemData) {
        val data: CardPresModel = item as CardPresModel

        // Disabled cards are drawn at 0.3 opacity but keep their click listener, which checks
        // enabled itself.
        alpha = if (data.enabled) {
            ENABLED_ITEM_OPACITY
        } else {
            DISABLED_ITEM_OPACITY
        }

        cbSelected.setImageResource(
            if (data.checked) {
                BaseR.drawable.ic_mark_selected
            } else {
                BaseR.drawable.ic_mark
            }
        )
        tvAnswerTitle.text = data.title

        tvSelection.text = data.subTitle
        // Both null and an empty string count as missing and pass true to goneIf.
        tvSelection.goneIf(data.subTitle.isNullOrEmpty())

        tvDescription.text = data.description
        tvDescription.goneIf(data.description.isNullOrEmpty())

        // The next arrow is shown only for cards with nested items, and the divider is skipped for
        // the last card.
        vNext.goneIf(!data.hasNestedItems)
        vDivider.goneIf(data.isLast)

        setOnClickListener {
            // enabled is read at click time from the bound model, so changing it takes effect here
            // at once, while alpha changes only on the next setData.
            if (data.enabled) {
                data.onClick.invoke(data)
            }
        }
    }
}
