/*
 * Builds the map marker view for a lab by inflating the marker layout, painting two rounded
 * backgrounds, then sizing and filling the icon from labPresModel. The init order matters: views
 * are found first, then updateView, then updateData. The icon shows the model's markerIcon bitmap
 * when one is present, and otherwise a white-tinted copy of the laboratory drawable.
 */
package ru.velnevan.app.ui.labaratory.markers

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.RelativeLayout
import ru.velnevan.app.ui.labaratory.lab_map.LabPresModel
import ru.velnevan.base.map_marker.MapMarker
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.views.R

class LabMarker(context: Context, private val labPresModel: LabPresModel) : MapMarker(context, R.layout.v_lab_map_marker) {

    private val ivIconCircle: ImageView
    private val iconCircle: ImageView
    private val ivIcon: ImageView


    init {
        // Inflating must come first, because the findViewById calls below read children of this
        // layout to fill the non-null fields.
        inflate(context, layout, this)
        ivIconCircle = findViewById(R.id.ivIconCircle)
        iconCircle = findViewById(R.id.iconCircle)
        ivIcon = findViewById(R.id.ivIcon)
        updateView()
        updateData()
    }


    private fun updateView() {
        ivIconCircle.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            cornerRadius = 14.dp(context).toFloat()
        }
        iconCircle.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setTint(Color.parseColor("#ffffff"))
            cornerRadius = 32.dp(context).toFloat()
        }
    }

    private fun updateData() {
        // A blank icon string gives a 20dp icon with a 9dp offset, otherwise 28dp with 5dp, and
        // both add up the same: 9+20+9 and 5+28+5 are each 38dp.
        val sizeBase = if (labPresModel.icon.isBlank()) 20 else 28
        val paddingBase = if (labPresModel.icon.isBlank()) 9 else 5
        ivIcon.layoutParams = RelativeLayout.LayoutParams(sizeBase.dp(context), sizeBase.dp(context)).apply {
            marginStart = paddingBase.dp(context)
            topMargin = paddingBase.dp(context)
        }
        // mutate followed by newDrawable yields a separate drawable, so the white tint stays off
        // other uses of ic_laboratory. The result is null when constantState is null.
        val iconSimple = context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_laboratory).mutate().constantState?.newDrawable()?.apply {
            setTint(Color.parseColor("#ffffff"))
        }
        // The bitmap wins when it is non-null; otherwise the tinted default, or null, is set.
        labPresModel.markerIcon?.let {
            ivIcon.setImageBitmap(it)
        } ?: ivIcon.setImageDrawable(iconSimple)
    }


}
