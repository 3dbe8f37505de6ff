package ru.velnevan.utils

import android.content.Context
import android.util.DisplayMetrics

/**
 * Transform number from DP to PX
 * @param context - context to get [android.util.DisplayMetrics] from
 * @return [Int], number transform to PX
 */
fun Int.dp(context: Context?): Int = context?.run {
    (this@dp * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
} ?: 0

/**
 * The same conversion called with the number first, as in dp(px = 8, context = context).
 */
@JvmName("dpOf")
fun dp(px: Int, context: Context?): Int = px.dp(context)

/**
 * Rounds to whole pixels first, so the Float never has a fractional part; a null context gives 0f.
 */
fun Int.dpf(context: Context?): Float = this.dp(context).toFloat()
