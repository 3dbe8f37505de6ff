/*
 * A RelativeLayout that inflates the given layout resource into itself as soon as it is
 * constructed.
 */
package ru.velnevan.base.map_marker

import android.content.Context
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes

open class MapMarker(
    context: Context,
    @LayoutRes
    val layout: Int
) : RelativeLayout(context) {

    init {
        inflate(context, layout, this)
    }
}
