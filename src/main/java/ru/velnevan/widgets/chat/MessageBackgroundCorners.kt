/*
 * Turns four corner radii given in dp into the eight-float radii array, with each corner's value
 * repeated as both its x and y radius.
 */
package ru.velnevan.widgets.chat

import android.content.Context
import ru.velnevan.utils.dp

class MessageBackgroundCorners(
    private val leftTop: Int,
    private val rightTop: Int,
    private val leftBottom: Int,
    private val rightBottom: Int
) {
    /**
     * Array order is left top, right top, right bottom, left bottom, unlike the constructor's
     * order; this matches the layout Android's setCornerRadii expects.
     */
    fun getArray(context: Context) = intArrayOf(
        dp(leftTop, context),
        dp(leftTop, context),
        dp(rightTop, context),
        dp(rightTop, context),
        dp(rightBottom, context),
        dp(rightBottom, context),
        dp(leftBottom, context),
        dp(leftBottom, context)
    ).map(Int::toFloat).toFloatArray()
}
