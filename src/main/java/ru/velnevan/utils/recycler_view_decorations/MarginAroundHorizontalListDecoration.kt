/*
 * Item decoration that pads only the outer ends of a horizontal list, leaving the gaps between
 * items alone.
 */
package ru.velnevan.utils.recycler_view_decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarginAroundHorizontalListDecoration(
    private val margin: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Only the outer edges of the row get the margin: left of the first item and right of the
     * last, so the list does not touch the screen sides.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Without an adapter the item count is unknown, so no offsets are set.
        val adapter = parent.adapter ?: return

        val position: Int = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.left = margin
        }
        // With margin 16 and five items, item 0 gets left 16, item 4 gets right 16, and items 1-3
        // get none. A single item is both first and last, so it gets both.
        if (position == adapter.itemCount - 1) {
            outRect.right = margin
        }
    }
}
