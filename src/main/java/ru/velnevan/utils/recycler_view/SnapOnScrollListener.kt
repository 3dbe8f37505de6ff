/*
 * Reports through a callback each change of the adapter position a SnapHelper would snap to while
 * a RecyclerView scrolls; every scroll recomputes it and compares it with the last reported value.
 */
package ru.velnevan.utils.recycler_view

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    var onSnapPositionChangeListener: (Int) -> Unit
) : RecyclerView.OnScrollListener() {

    /**
     * Starts as NO_POSITION, so the first snap position found is always reported.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        maybeNotifySnapPositionChange(recyclerView)
    }

    private fun maybeNotifySnapPositionChange(recyclerView: RecyclerView) {
        val snapPosition = snapHelper.getSnapPosition(recyclerView)
        if (this.snapPosition != snapPosition) {
            onSnapPositionChangeListener.invoke(snapPosition)
            this.snapPosition = snapPosition
        }
    }

    fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
        // Without a layout manager or snap view this yields NO_POSITION, which is also reported
        // when it differs from the last value.
        val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
        val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        return layoutManager.getPosition(snapView)
    }
}
