/*
 * GradientDrawable that records the last colour given to setColor so getCurrentColor can return
 * it; this is 0 before any call.
 */
package ru.velnevan.views.dots_indicator

import android.graphics.drawable.GradientDrawable

class DotsGradientDrawable : GradientDrawable() {

    private var currentColor: Int = 0

    override fun setColor(argb: Int) {
        super.setColor(argb)
        currentColor = argb
    }

    fun getCurrentColor(): Int {
        return currentColor
    }
}
