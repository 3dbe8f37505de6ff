/*
 * Binds a date header row in the events list. It shows the header text, picks a color depending on
 * whether the date is the current one, and hides the divider on the first row.
 */
package ru.velnevan.app.ui.events_list.events_view_holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.events_list.EventsListItemPresModel
import ru.velnevan.utils.getColorCompat
import ru.velnevan.utils.goneIf

class DateViewHolder(parent: ViewGroup):
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.i_events_date, parent, false))
{
    /**
     * Both lookups are nullable and every use is null-safe, so a layout without these ids binds
     * without crashing.
     */
    private val tvText: TextView? = itemView.findViewById(R.id.tvText)
    private val vDivider: View? = itemView.findViewById(R.id.vDivider)

    fun bind(model: EventsListItemPresModel.Date) = with(itemView) {
        tvText?.text = model.text
        // Both branches set a color because recycled holders keep the color from their previous
        // binding.
        if (model.currentDate) {
            tvText?.setTextColor(getColorCompat(context, ru.velnevan.base.R.color.lead_3))
        } else {
            tvText?.setTextColor(getColorCompat(context, ru.velnevan.base.R.color.polarr_6))
        }
        // Passes true only at adapter position 0, so only the list's first row has its divider
        // hidden.
        vDivider?.goneIf(bindingAdapterPosition == 0)
    }
}
