/*
 * Renders a view off-screen into a new ARGB_8888 bitmap. It measures the view without constraints,
 * lays it out at that size and draws it onto a canvas.
 */
package ru.velnevan.utils.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

fun View.createBitmap(): Bitmap {
    measure(
        View.MeasureSpec.UNSPECIFIED,
        View.MeasureSpec.UNSPECIFIED
    )
    // Layout must follow measure, or the measured size is not applied. A zero measured size makes
    // Bitmap.createBitmap throw.
    layout(0, 0, measuredWidth, measuredHeight)
    val bitmap = Bitmap.createBitmap(
        measuredWidth,
        measuredHeight, Bitmap.Config.ARGB_8888
    )
    draw(Canvas(bitmap))
    return bitmap
}

@JvmName("createBitmapOf")
fun createBitmap(view: View) = view.createBitmap()
