/*
 * Draws a clinic map marker by inflating its layout into itself and then styling it from the
 * clinic model. Construction finds three image views and gives the two circle views rounded
 * backgrounds: one in a palette color, one white. It then sizes the icon view and fills it.
 * Inflation must come before the lookups; otherwise all three fields stay null and every later
 * step is skipped through the safe calls.
 */
package ru.velnevan.app.ui.clinic.markers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.RelativeLayout

import ru.velnevan.base.map_marker.MapMarker
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.views.R
import ru.velnevan.widgets.clinic.ClinicPresModel

@SuppressLint("ViewConstructor")
class ClinicMarker(
    context: Context,
    private val clinicPresModel: ClinicPresModel
) : MapMarker(context, R.layout.v_clinic_map_marker) {
    private var ivIconCircle: ImageView? = null
    private var iconCircle: ImageView? = null
    private var ivIcon: ImageView? = null

    init {
        inflate(context, layout, this)
        ivIconCircle = findViewById(R.id.ivIconCircle)
        iconCircle = findViewById(R.id.iconCircle)
        ivIcon = findViewById(R.id.ivIcon)
        updateView()
        updateData()
    }

    private fun updateView() {
        ivIconCircle?.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            cornerRadius = 14.dp(context).toFloat()
        }
        iconCircle?.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setTint(Color.parseColor("#ffffff"))
            cornerRadius = 32.dp(context).toFloat()
        }
    }

    private fun updateData() {
        // A blank icon string gives a 20dp icon with 9dp margins; otherwise the icon is 28dp with
        // 5dp margins. Either way the icon's center sits 19dp from the start and top edges (9+10
        // and 5+14).
        val size: Int = (if (clinicPresModel.icon.isBlank()) 20 else 28).dp(context)
        val margin: Int = (if (clinicPresModel.icon.isBlank()) 9 else 5).dp(context)

        ivIcon?.layoutParams = RelativeLayout.LayoutParams(size, size).apply {
            marginStart = margin
            topMargin = margin
        }
        // The white tint goes on a new drawable built from the constant state, so the drawable
        // returned here is not tinted itself. If there is no constant state, the fallback is null
        // and the icon view is cleared.
        val vectorDrawable = context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_laboratory).mutate()
        val defaultDrawable: Drawable? = vectorDrawable!!.constantState?.newDrawable()?.apply {
            setTint(Color.parseColor("#ffffff"))
        }
        // Falls back to the white laboratory icon when the clinic has no marker bitmap
        val iconBitmap = clinicPresModel.markerIcon
        if (iconBitmap != null && ivIcon != null) {
            ivIcon?.setImageBitmap(iconBitmap)
        } else {
            ivIcon?.setImageDrawable(defaultDrawable)
        }
    }

}
