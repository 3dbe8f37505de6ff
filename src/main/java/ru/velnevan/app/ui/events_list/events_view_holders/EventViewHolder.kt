/*
 * Binds one event row: its start and end times, title and subtitle, a small rounded color
 * indicator, and a click callback. Whether the row is active decides the look. Active rows take
 * their indicator and subtitle colors from the model. Inactive rows use fixed palette colors from
 * PaletteUtils. Every bind overwrites all colors and the indicator background, so a recycled
 * holder never keeps the look of an earlier event.
 */
package ru.velnevan.app.ui.events_list.events_view_holders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.events_list.EventsListItemPresModel
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp

class EventViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.i_events_event, parent, false)) {
    private val tvStartTime: TextView = itemView.findViewById(R.id.tvStartTime)
    private val tvEndTime: TextView = itemView.findViewById(R.id.tvEndTime)
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private val tvAppointmentType: TextView = itemView.findViewById(R.id.tvAppointmentType)
    private val vEventIndicator: View = itemView.findViewById(R.id.vEventIndicator)

    /**
     * Starts as a no-op; whoever owns the holder assigns it before clicks matter, and it is read
     * at click time, not at bind time.
     */
    var onClicked: (EventsListItemPresModel.Event) -> Unit = {}

    fun bind(model: EventsListItemPresModel.Event) = with(itemView) {
        tvStartTime.text = model.startTime
        tvEndTime.text = model.endTime
        tvTitle.text = model.title
        tvAppointmentType.text = model.subTitle

        if (model.isActive) {
            // A new drawable is built on each bind so holders never share or mutate one
            // background; the corner radius is 2 dp converted by the dp helper.
            val bg = GradientDrawable()
            bg.cornerRadius = 2.dp(context).toFloat()
            bg.setColor(model.eventColor)
            vEventIndicator.background = bg
            tvTitle.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR6))
            tvAppointmentType.setTextColor(model.statusColor)
        } else {
            val bg = GradientDrawable()
            bg.cornerRadius = 2.dp(context).toFloat()
            bg.setColor(PaletteUtils.findColor(context, ColorCodes.COAL4))
            vEventIndicator.background = bg
            tvTitle.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR5))
            tvAppointmentType.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR5))
        }

        // The listener is set again on each bind so a click reports the model bound most recently,
        // not the one from when the holder was created.
        itemView.setOnClickListener { onClicked(model) }
    }
}
