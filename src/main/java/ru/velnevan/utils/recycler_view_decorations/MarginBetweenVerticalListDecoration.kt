/*
 * Spaces consecutive items of a vertical list by giving each item half of margin on every side
 * that faces a neighbour, leaving the outer edges of the first and last items untouched; inversed
 * swaps top and bottom.
 */
package ru.velnevan.utils.recycler_view_decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarginBetweenVerticalListDecoration(
    private val margin: Int,
    private val inversed: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        if (adapter == null || adapter.itemCount < 2) {
            return
        }

        val position: Int = parent.getChildAdapterPosition(view)
        // Halving is integer division: a margin of 9 gives each side 4, so the gap between two
        // items is 8.
        if (position > 0) {
            if (inversed) {
                outRect.bottom = margin / 2
            } else {
                outRect.top = margin / 2
            }
        }
        if (position < adapter.itemCount - 1) {
            if (inversed) {
                outRect.top = margin / 2
            } else {
                outRect.bottom = margin / 2
            }
        }
    }
}
