/*
 * Binds a ClinicAppointment onto an inflated card layout, loads the clinic icon with Glide and
 * fills a nested list with metro stations. Inflation in init must come before the view properties,
 * because they look up their views in that layout. setData rebinds every view on each call,
 * including the select-time click handler.
 */
package ru.velnevan.widgets.clinic.appointment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import java.util.ArrayList

import org.koin.core.component.KoinComponent

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.visible
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.metro.MetroItemWidget
import ru.velnevan.widgets.metro.MetroPresModel

class ClinicAppointmentWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Widget, KoinComponent {

    init {
        // Must run before the property initializers below, which look up views in this inflated
        // layout.
        inflate(context, R.layout.w_doctor_clinic_appointment, this)
    }

    private val tvRating: TextView = findViewById(R.id.tvRating)
    private val rvMetroItems: ListWidget = findViewById(R.id.rvMetroItems)
    private val bSelectTime: TextView = findViewById(R.id.bSelectTime)
    private val tvClinicName: TextView = findViewById(R.id.tvClinicName)
    private val tvAddress: TextView = findViewById(R.id.tvAddress)
    private val ivIcon: ImageView = findViewById(R.id.ivIcon)
    private val tvPrice: TextView = findViewById(R.id.tvPrice)
    private val tvTime: TextView = findViewById(R.id.tvTime)

    override fun setData(item: ItemData) {
        // Unchecked cast: any other ItemData throws ClassCastException, and otherwise item is
        // smart-cast for the rest of the method.
        item as ClinicAppointment
        // Builds a fresh rounded badge on each bind, with a LEAD2 palette fill, 10dp corners and a
        // 1dp white border.
        tvRating.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            cornerRadius = 10.dp(context).toFloat()
            setStroke(1.dp(context), Color.parseColor("#ffffff"))
        }
        bSelectTime.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)

        tvClinicName.text = item.clinicTitle
        tvAddress.text = item.clinicAddress
        // Glide decodes the icon at 48dp and shows the round clinic placeholder while loading,
        // when loading fails, and when clinicIcon is null.
        Glide.with(context)
            .load(item.clinicIcon)
            .override(48.dp(context))
            .placeholder(ru.velnevan.base.R.drawable.ic_clinic_placeholder_round)
            .error(ru.velnevan.base.R.drawable.ic_clinic_placeholder_round)
            .fallback(ru.velnevan.base.R.drawable.ic_clinic_placeholder_round)
            .into(ivIcon)
        tvRating.text = item.clinicRating

        item.metroStations.isNullOrEmpty()
        rvMetroItems.setDataHideProgress(item.metroStations.mapData())
        rvMetroItems.visible()
        tvPrice.text = item.price
        tvTime.text = item.time
        // Replaces any earlier listener, so a reused view reports the clinicId of the last bound
        // item.
        bSelectTime.setOnClickListener {
            item as ClinicAppointment
            item.onClick(item.clinicId)
        }
    }
    /**
     * Returns an empty ArrayList for an empty list, and otherwise one MetroItemWidget per station
     * in the same order.
     */
    private fun List<MetroPresModel>.mapData(): List<WidgetItem> {
        if (this.isNullOrEmpty()) return ArrayList()
        return map { MetroItemWidget(it) }
    }
}
