/*
 * Holds four corner radii and expands them into an eight-value array. Each corner supplies an x
 * and a y radius, in the clockwise order that GradientDrawable.setCornerRadii takes.
 */
package ru.velnevan.utils.ui

import android.content.Context
import ru.velnevan.utils.dp

class DrawableCornerRadius(
    private val leftTop: Int = 0,
    private val rightTop: Int = 0,
    private val leftBottom: Int = 0,
    private val rightBottom: Int = 0
) {
    fun getArray(context: Context): FloatArray {
        // The order is left-top, right-top, right-bottom, left-bottom, each value passed through
        // dp(context) and repeated. For example, leftTop = 4 fills the first two slots with
        // 4.dp(context).
        return floatArrayOf(
            leftTop.dp(context).toFloat(),
            leftTop.dp(context).toFloat(),
            rightTop.dp(context).toFloat(),
            rightTop.dp(context).toFloat(),
            rightBottom.dp(context).toFloat(),
            rightBottom.dp(context).toFloat(),
            leftBottom.dp(context).toFloat(),
            leftBottom.dp(context).toFloat(),
        )
    }
}
