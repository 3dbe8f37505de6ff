/*
 * ViewPager transformer that rotates each page about its vertical axis in step with its offset
 * from the centre.
 */
package ru.velnevan.utils

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Turns the pages like the faces of a cube seen from outside: each page rotates around the edge it
 * shares with its neighbour, up to 90 degrees when fully off screen.
 */
class CubeOutTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Pages left of centre pivot on their right edge and the others on their left, so both
        // turn about the edge they share.
        page.pivotX = if (position < 0f) page.width.toFloat() else 0f
        page.pivotY = page.height * 0.5f
        // position 0 gives 0 degrees and -0.5 gives -45. ±1, a page fully off screen, gives ±90,
        // edge-on.
        page.rotationY = 90f * position
    }
}
