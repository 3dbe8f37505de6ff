/*
 * Item decoration that spaces the items of a horizontal list evenly apart without padding its
 * outer ends.
 */
package ru.velnevan.utils.recycler_view_decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarginBetweenHorizontalListDecoration(
    private val margin: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Each boundary between two items gets half the margin on either side, so neighbours end up
     * one full margin apart; the outer edges of the first and last items get nothing.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        // With no adapter, or fewer than two items, there is no gap to space, so nothing is set.
        if (adapter == null || adapter.itemCount < 2) {
            return
        }

        val position: Int = parent.getChildAdapterPosition(view)
        if (position > 0) {
            // Integer division halves the margin: 16 gives 8 + 8 = 16 between neighbours, but 15
            // gives 7 + 7 = 14.
            outRect.left = margin / 2
        }
        if (position < adapter.itemCount - 1) {
            outRect.right = margin / 2
        }
    }
}
