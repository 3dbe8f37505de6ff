/*
 * A GradientDrawable whose fill is set through tintColor; the setter stores the value and passes
 * it to setColor, which is marked deprecated.
 */
package ru.velnevan.utils

import android.graphics.drawable.GradientDrawable

class ColoredGradientDrawable: GradientDrawable() {
    var tintColor: Int = 0
    set(value) {
        field = value
        setColor(field)
    }

    @Deprecated(
        message = "User tintColor parameter instead",
        replaceWith = ReplaceWith("ColoredGradientDrawable")
    )
    override fun setColor(argb: Int) {
        super.setColor(argb)
    }
}
