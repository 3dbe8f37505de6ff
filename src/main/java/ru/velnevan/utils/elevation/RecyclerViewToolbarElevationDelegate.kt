/*
 * Raises a toolbar to maxElevation when a RecyclerView is scrolled down and drops it to zero once
 * the list is back at its top. The constructor adds a listener that forwards to the overridable
 * onScrolled hook. Both the toolbar and the list are held through weak references. Elevation
 * switches between these two values instead of following the scroll offset.
 */
package ru.velnevan.utils.elevation

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.utils.dp
import java.lang.ref.WeakReference

/**
 * Changes view elevation in [toolbar] when recyclerview [recyclerView] list is scrolled.
 */
open class RecyclerViewToolbarElevationDelegate(
  toolbar: View,
  recyclerView: RecyclerView,
  private val maxElevation: Int
) : ToolbarElevationDelegate<RecyclerView> {

    private val toolbarRef = WeakReference(toolbar)
    private val recyclerViewRef = WeakReference(recyclerView)

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            this@RecyclerViewToolbarElevationDelegate.onScrolled(recyclerView, dx, dy)
        }
    }

    init {
        attachTo(recyclerView)
    }

    final override fun attachTo(view: RecyclerView) {
        // addOnScrollListener adds to rather than replaces existing listeners, so other scroll
        // listeners on the list keep working.
        view.addOnScrollListener(onScrollListener)
    }

    protected open fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Reads the weakly held list instead of the callback argument, and ignores the event if
        // that list has been collected.
        val view = recyclerViewRef.get() ?: return
        when {
            // Reaching the top takes priority over dy. Scrolling up in mid-list, for example dy =
            // -10, matches neither branch, so the toolbar keeps its raised elevation.
            !view.canScrollVertically(-1) -> changeToolbarElevation(0)
            dy > 0 -> changeToolbarElevation(maxElevation)
        }
    }

    private fun changeToolbarElevation(elevationInDp: Int) {
        // Same dp-based update as the NestedScrollView delegate, skipped once the toolbar has been
        // collected.
        toolbarRef.get()?.let { view -> view.context?.let { ViewCompat.setElevation(view, elevationInDp.dp(it).toFloat()) } }
    }
}
