/*
 * RecyclerView item decoration that adds a top inset of offset pixels to a single end item, found
 * by comparing each child's adapter position.
 */
package ru.velnevan.utils.recycler_view_decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarginTopListDecoration(
    private val offset: Int,
    private val inversed: Boolean = false
) : RecyclerView.ItemDecoration() {

    /**
     * Puts offset above the item at the top of the list: the first one, or the last one with
     * inversed set, for lists laid out from the bottom.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return

        val position: Int = parent.getChildAdapterPosition(view)
        // With 5 items the target is position 0, or position 4 when inversed; with no adapter set
        // nothing is added.
        if (position == if (inversed) adapter.itemCount - 1 else 0) {
            outRect.top = offset
        }
    }
}
