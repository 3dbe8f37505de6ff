/*
 * Renders a ButtonInfo into the single TextView inflated from w_button. The TextView's own colours
 * and background are saved once at construction, so each bind can switch between the inactive
 * palette look and those defaults. A click anywhere on the widget is passed to the bound item's
 * callback.
 */
package ru.velnevan.widgets.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ButtonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private lateinit var tvButton: TextView
    private val defaultTextColors: ColorStateList
    private val defaultBackground: Drawable?

    init {
        inflate(context, R.layout.w_button, this)
        tvButton = findViewById(R.id.tvButton)
        // These are read before any setData call, so they hold the layout's own styling. Saving
        // them later could store an inactive look instead.
        defaultTextColors = tvButton.textColors
        defaultBackground = tvButton.background
    }

    override fun setData(item: ItemData) {
        // Any ItemData other than ButtonInfo throws ClassCastException here.
        val button = item as ButtonInfo

        tvButton.text = button.text
        // The inactive state sets its own colour and background; the active state restores the
        // layout's defaults, so a reused view does not keep a previous look.
        if(button.active.not()){
            tvButton.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR7))
            tvButton.setBackgroundResource(ru.velnevan.base.R.drawable.rectangle_filled_transperent_border_polarr4_radius_16dp)
        } else {
            tvButton.setTextColor(defaultTextColors)
            tvButton.background = defaultBackground
        }
        // Each bind replaces the previous listener, so a click always reports the most recently
        // bound ButtonInfo.
        setOnClickListener {
            button.onClick.invoke(button)

        }

    }
}
