/*
 * Sets a toolbar's elevation from a NestedScrollView's vertical scroll offset, capped at
 * maxElevation. The constructor registers a listener that forwards every scroll change to the
 * overridable onScrollChange, while attachTo is final. The toolbar is held only weakly, so updates
 * stop once it has been collected.
 */
package ru.velnevan.utils.elevation

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import ru.velnevan.utils.dp
import java.lang.ref.WeakReference

/**
 * Changes view elevation in [toolbar] when NestedScrollView [nestedScrollView] list is scrolled.
 */
open class NestedScrollViewToolbarElevationDelegate(
  toolbar: View,
  nestedScrollView: NestedScrollView,
  private val maxElevation: Int
) : ToolbarElevationDelegate<NestedScrollView> {

    private val toolbarRef = WeakReference(toolbar)

    private val onScrollListener =
      NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
          onScrollChange(
            v,
            scrollX,
            scrollY,
            oldScrollX,
            oldScrollY
          )
      }

    init {
        attachTo(nestedScrollView)
    }

    final override fun attachTo(view: NestedScrollView) {
        // setOnScrollChangeListener replaces any listener already on the scroll view, so only one
        // listener is active per view.
        view.setOnScrollChangeListener(onScrollListener)
    }

  protected open fun onScrollChange(
    v: NestedScrollView, scrollX: Int,
    scrollY: Int, oldScrollX: Int, oldScrollY: Int
  ) {
    // scrollY itself becomes the elevation, capped at the maximum. With maxElevation 4, scrollY 2
    // gives 2, scrollY 120 gives 4, and 0 at the top.
    changeToolbarElevation(
      if (scrollY > maxElevation) {
        maxElevation
      } else {
        scrollY
      }
    )
  }

  private fun changeToolbarElevation(elevationInDp: Int) {
        // The value passes through dp with the toolbar's context before being set. Nothing happens
        // once the toolbar has been collected.
        toolbarRef.get()?.let { view -> view.context?.let { ViewCompat.setElevation(view, elevationInDp.dp(it).toFloat()) } }
    }
}
