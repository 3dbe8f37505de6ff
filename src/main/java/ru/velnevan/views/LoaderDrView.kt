/*
 * Sets up a CircularDotsLoader with fixed values: an 80 animation duration, dp-based radii, a
 * running shadow, and its default and selected colours taken from the LEAD1 and LEAD2 palette
 * codes.
 */
package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.views.loader.CircularDotsLoader

class LoaderDrView(context: Context, attributeSet: AttributeSet) :
    CircularDotsLoader(context, attributeSet) {

    init {
        animDur = 80
        bigCircleRadius = 9.dp(context)
        radius = 3.dp(context)
        showRunningShadow = true

        defaultColor = PaletteUtils.findColor(context, ColorCodes.LEAD1)
        selectedColor = PaletteUtils.findColor(context, ColorCodes.LEAD2)
    }

}
