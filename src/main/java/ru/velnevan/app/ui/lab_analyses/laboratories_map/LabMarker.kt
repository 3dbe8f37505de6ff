/*
 * Builds one laboratory marker view for the map from a presentation model. Construction inflates
 * the marker layout, finds its three image views, paints two rounded backgrounds, then sizes and
 * fills the icon, in that order, since each step uses the views found before it. The icon shows
 * the model's prepared bitmap when present and otherwise a white-tinted laboratory drawable.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_map

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.RelativeLayout

import org.koin.core.component.KoinComponent

import ru.velnevan.base.map_marker.MapMarker
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.views.R
import ru.velnevan.widgets.analyzes.laboratory.LaboratoryPresModel

class LabMarker(
    context: Context,
    private val labPresModel: LaboratoryPresModel
) : MapMarker(context, R.layout.v_lab_map_marker), KoinComponent {

    private val ivIconCircle: ImageView
    private val iconCircle: ImageView
    private val ivIcon: ImageView

    /**
     * Inflation must come before the lookups, and the lookups before both update calls, or the
     * views are unresolved when used.
     */
    init {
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
            this.cornerRadius = 14.dp(context).toFloat()
        }
        iconCircle.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setTint(Color.parseColor("#ffffff"))
            this.cornerRadius = 32.dp(context).toFloat()
        }
    }

    private fun updateData() {
        // Only a blank, non-null picture selects the 20dp icon with 9dp margins; a null picture
        // compares as false and gets 28dp with 5dp margins, so both cases sum to 38dp when a
        // margin is counted on each side.
        val iconSize = if (labPresModel.picture?.isBlank() == true) {
            20.dp(context)
        } else {
            28.dp(context)
        }

        val margins = if (labPresModel.picture?.isBlank() == true) {
            9.dp(context)
        } else {
            5.dp(context)
        }

        ivIcon.layoutParams = RelativeLayout.LayoutParams(iconSize, iconSize).apply {
            marginStart = margins
            topMargin = margins
        }

        // The picture is fetched off the main thread by the mapper; a missing or failed one shows
        // the default icon.
        val laboratoryBitmap = labPresModel.markerIcon
        // defIcon is null when the drawable has no constant state, so the fallback branch would
        // then leave the icon empty.
        val defIcon = context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_laboratory).mutate()
            .constantState?.newDrawable().apply {
                this?.setTint(Color.parseColor("#ffffff"))
            }

        if (laboratoryBitmap != null) {
            ivIcon.setImageBitmap(laboratoryBitmap)
        } else {
            ivIcon.setImageDrawable(defIcon)
        }
    }
}
