package ru.velnevan.utils.elevation

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

object ToolbarElevationFactory {

  /**
   * Changes view elevation in [toolbar] when recyclerview [recyclerView] list is scrolled.
   *
   * @param toolbar View which will have its elevation changed
   * @param recyclerView RecyclerView to listen scroll events
   * @param maxElevation Max elevation
   */
  fun create(toolbar: View?, recyclerView: RecyclerView?, maxElevation: Int) {
    if (toolbar != null && recyclerView != null) {
      RecyclerViewToolbarElevationDelegate(toolbar, recyclerView, maxElevation)
    }
  }

  /**
   * Changes view elevation in [toolbar] when NestedScrollView [nestedScrollView] is scrolled.
   *
   * @param toolbar View which will have its elevation changed
   * @param nestedScrollView NestedScrollView to listen scroll events
   * @param maxElevation Max elevation
   */
  fun create(toolbar: View?, nestedScrollView: NestedScrollView?, maxElevation: Int) {
    if (toolbar != null && nestedScrollView != null) {
      NestedScrollViewToolbarElevationDelegate(toolbar, nestedScrollView, maxElevation)
    }
  }
}
