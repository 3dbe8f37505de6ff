/*
 * Extensions that colour views from the theme palette by resolving a ColorCodes value through
 * PaletteUtils.findColor with the view's context. setThemeBackground builds a state list that
 * gives enabled and disabled views different rounded backgrounds.
 */
package ru.velnevan.domain.interactor.mobile_palettes

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.utils.dp
import ru.velnevan.utils.parseColor
import ru.velnevan.utils.setTintColor

/**
 * Parsed once and shared by every ripple built below.
 */
val RIPPLE_COLOR = parseColor("#23000000")

fun TextView.setThemeBackground(
    enabledColorCode: ColorCodes,
    disabledColorCode: ColorCodes,
    corners: Int = 10,
) {
    val enabledColor = PaletteUtils.findColor(context, enabledColorCode)
    val disabledColor = PaletteUtils.findColor(context, disabledColorCode)
    val stateListDrawable = StateListDrawable()
    // Enabled state: a ripple over a rounded shape filled with the enabled colour; with no mask,
    // the ripple is clipped to that shape.
    stateListDrawable.addState(
        intArrayOf(android.R.attr.state_enabled),
        RippleDrawable(
            ColorStateList.valueOf(RIPPLE_COLOR),
            GradientDrawable().apply {
                cornerRadius = dp(corners, context).toFloat()
                setColor(enabledColor)
            },
            null
        ).also {
            setBackgroundColor(enabledColor)
        }
    )
    // An empty state set matches every state. StateListDrawable uses the first match, so this
    // entry must come after the enabled one and covers any view that is not enabled.
    stateListDrawable.addState(
        intArrayOf(),
        GradientDrawable().apply {
            cornerRadius = dp(corners, context).toFloat()
            setColor(disabledColor)
        }
    )
    background = stateListDrawable
}

fun AppCompatTextView.setThemeText(colorCode: ColorCodes) {
    setTextColor(
        PaletteUtils.findColor(context, colorCode)
    )
}

fun AppCompatEditText.setThemeText(colorCode: ColorCodes) {
    setTextColor(
        PaletteUtils.findColor(context, colorCode)
    )
}

fun AppCompatImageView.setThemeTint(colorCode: ColorCodes) {
    setTintColor(
        PaletteUtils.findColor(context, colorCode)
    )
}

fun ViewGroup.setThemeBackgroundColor(colorCode: ColorCodes) {
    setBackgroundColor(
        PaletteUtils.findColor(context, colorCode)
    )
}
