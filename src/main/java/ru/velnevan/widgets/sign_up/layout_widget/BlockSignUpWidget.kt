/*
 * Renders a sign-up block: an optional title and subtitle above a GridLayout of cards. setData
 * must get a BlockPresModel. It fills the texts and hides the empty ones, then rebuilds the grid,
 * picking a card widget and cell spans from each card's type string.
 */
package ru.velnevan.widgets.sign_up.layout_widget

import android.content.Context
import android.util.AttributeSet
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import ru.velnevan.data.api.network.models.BlockType
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.sign_up.BlockPresModel
import ru.velnevan.widgets.sign_up.item_widget.CardSignUpLongWidget
import ru.velnevan.widgets.sign_up.item_widget.CardSignUpShortWidget
import ru.velnevan.widgets.sign_up.item_widget.CardSignUpTallWidget

class BlockSignUpWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget {
    private val tvTitle: TextView
    private val tvSubTitle: TextView
    private val rvCards: GridLayout
    private val vTextBlock: LinearLayout

    init {
        inflate(context, R.layout.w_block_sign_up, this)
        tvTitle = findViewById(R.id.tvTitle)
        tvSubTitle = findViewById(R.id.tvSubTitle)
        rvCards = findViewById(R.id.rvCards)
        vTextBlock = findViewById(R.id.vTextBlock)
    }

    override fun setData(item: ItemData) {
        // Any other ItemData throws ClassCastException here.
        item as BlockPresModel
        tvTitle.text = item.title
        tvSubTitle.text = item.subtitle
        tvTitle.goneIf(item.title.isNullOrEmpty())
        tvSubTitle.goneIf(item.subtitle.isNullOrEmpty())
        // The text wrapper hides only when both texts are null or empty; title "A" with a null
        // subtitle keeps it visible, showing only tvTitle.
        vTextBlock.goneIf(item.title.isNullOrEmpty() && item.subtitle.isNullOrEmpty())
        rvCards.run {
            // Clearing first stops cards from an earlier setData call from piling up in the grid.
            removeAllViews()
            // Two rows per card covers the case where every card is tall; three cards give six
            // rows, and null cards give zero.
            rowCount = (item.cards?.size ?: 0) * 2
            // -1 * 0.5 is -0.5, which toInt truncates to 0, so half-width cards start at zero
            // width and grow by their column weight of 1.
            val wCell = (-1 * 0.5).toInt()
            item.cards?.forEach { card ->
                val params = GridLayout.LayoutParams()
                // A type matching none of the three BlockType values adds no view.
                when (card.type) {
                    BlockType.SHORT.value -> {
                        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
                        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
                        params.width = wCell
                        addView(
                            CardSignUpShortWidget(rvCards.context).apply {
                                setData(card)
                            },
                            params
                        )
                    }
                    BlockType.TALL.value -> {
                        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
                        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 2, 1f)
                        params.width = wCell
                        addView(
                            CardSignUpTallWidget(rvCards.context).apply {
                                setData(card)
                            },
                            params
                        )
                    }
                    BlockType.LONG.value -> {
                        // A long card spans both columns at MATCH_PARENT width (-1), with no
                        // column weight.
                        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 2)
                        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
                        params.width = -1
                        addView(
                            CardSignUpLongWidget(rvCards.context).apply {
                                setData(card)
                            },
                            params
                        )
                    }
                }
            }
        }
    }
}
