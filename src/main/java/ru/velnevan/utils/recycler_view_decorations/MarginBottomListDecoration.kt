/*
 * RecyclerView item decoration that adds a bottom inset of offset pixels to a single end item,
 * chosen for each child from its adapter position at layout time.
 */
package ru.velnevan.utils.recycler_view_decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarginBottomListDecoration(
    private val offset: Int,
    private val inversed: Boolean = false
) : RecyclerView.ItemDecoration() {

    /**
     * Puts offset below the item at the bottom of the list: the last one, or the first one with
     * inversed set, for lists laid out from the bottom.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return

        val position: Int = parent.getChildAdapterPosition(view)
        // With 5 items the target is position 4, or position 0 when inversed; every other item
        // gets no extra bottom offset.
        if (position == if (inversed) 0 else adapter.itemCount - 1) {
            outRect.bottom = offset
        }
    }
}
