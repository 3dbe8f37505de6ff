/*
 * Renders one calendar event row with its start and end times, title, subtitle, a rounded colour
 * indicator and a click handler. Its colours depend on whether the event is active.
 */
package ru.velnevan.app.ui.main.calendar.events_view_holders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.calendar.EventListItem
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp

class EventViewHolder(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.i_calendar_event, parent, false),
) {

    private val tvStartTime: TextView = itemView.findViewById(R.id.tvStartTime)
    private val tvEndTime: TextView = itemView.findViewById(R.id.tvEndTime)
    private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    private val tvAppointmentType: TextView = itemView.findViewById(R.id.tvAppointmentType)
    private val vEventIndicator: View = itemView.findViewById(R.id.vEventIndicator)

    /**
     * Defaults to a no-op, so clicks on a row before the adapter assigns a handler do nothing.
     */
    var onClicked: (EventListItem.Event) -> Unit = { }

    fun bind(model: EventListItem.Event) {
        tvStartTime.text = model.startTime
        tvEndTime.text = model.endTime
        tvTitle.text = model.title
        tvAppointmentType.text = model.subTitle

        // Active events take the indicator colour from the event itself, and the subtitle colour
        // from statusColor when one is given. Inactive events switch the indicator and both texts
        // to fixed palette colours.
        if (model.isActive) {
            vEventIndicator.background = GradientDrawable().apply {
                // A new drawable is built on every bind, with a 2 dp corner radius converted to
                // pixels for this context.
                cornerRadius = 2.dp(itemView.context).toFloat()
                setColor(model.eventColor)
            }

            tvTitle.setTextColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR6))
            model.statusColor?.let { tvAppointmentType.setTextColor(it) }
        } else {
            vEventIndicator.background = GradientDrawable().apply {
                cornerRadius = 2.dp(itemView.context).toFloat()
                setColor(PaletteUtils.findColor(itemView.context, ColorCodes.COAL4))
            }
            tvTitle.setTextColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR5))
            tvAppointmentType.setTextColor(PaletteUtils.findColor(itemView.context, ColorCodes.POLLAR5))
        }

        // The lambda reads onClicked when the click happens, so it calls whatever handler the
        // adapter assigned before bind.
        itemView.setOnClickListener {
            onClicked.invoke(model)
        }
    }
}
