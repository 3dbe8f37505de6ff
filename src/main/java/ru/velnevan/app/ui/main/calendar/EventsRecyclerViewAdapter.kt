/*
 * Feeds a mixed list of calendar items into a RecyclerView, choosing a medcard row or an event row
 * per item. getItemViewType maps each item's subtype to a private int, onCreateViewHolder turns
 * that int back into the matching holder, and onBindViewHolder binds only when item and holder
 * types agree. The click callback is handed to each event holder at bind time, so reassigning
 * onEventClicked reaches a row only once it is rebound.
 */
package ru.velnevan.app.ui.main.calendar

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.ui.main.calendar.events_view_holders.EventViewHolder
import ru.velnevan.app.ui.main.calendar.events_view_holders.MedcardEventViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class EventsRecyclerViewAdapter : BaseDataAdapter<EventListItem, RecyclerView.ViewHolder>() {

    var onEventClicked: (EventListItem.Event) -> Unit = { }

    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        // The when has no else branch and covers the two item subtypes the adapter knows about.
        return when (item) {
            is EventListItem.Medcard -> VIEW_TYPE_MEDCARD
            is EventListItem.Event -> VIEW_TYPE_EVENT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_MEDCARD -> MedcardEventViewHolder(parent)
            VIEW_TYPE_EVENT -> EventViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        if (item is EventListItem.Medcard && holder is MedcardEventViewHolder) {
            holder.bind(item)
        } else if (item is EventListItem.Event && holder is EventViewHolder) {
            holder.onClicked = onEventClicked
            holder.bind(item)
        }
    }

    companion object {
        private const val VIEW_TYPE_MEDCARD = 1
        private const val VIEW_TYPE_EVENT = 2
    }
}
