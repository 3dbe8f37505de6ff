/*
 * Draws a round counter badge for a MedcardPresModel. The init block inflates the badge layout and
 * caches its three views. setData paints the two ovals from palette colors and shows the model's
 * text with a leading plus sign.
 */
package ru.velnevan.widgets.medcard.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class MedcardNumberWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs),
    Widget {
    private lateinit var vgNumberWrapper: FrameLayout
    private lateinit var vgIconNumberWrapper: FrameLayout
    private lateinit var tvNumber: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_cycle_number_medcard, this)

        vgNumberWrapper = findViewById(R.id.vgNumberWrapper)
        vgIconNumberWrapper = findViewById(R.id.vgIconNumberWrapper)
        tvNumber = findViewById(R.id.tvNumber)
    }

    override fun setData(item: ItemData) {
        // Throws ClassCastException for any other ItemData. After the cast, item is smart-cast.
        item as MedcardPresModel

        vgIconNumberWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)

        vgNumberWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.COLOR4)

        // Plain string concatenation, so a text of "3" makes the badge read "+3".
        tvNumber.text = "+" + item.text
    }
}
