/*
 * Maps each EventsListItemPresModel to one of three holder kinds. getItemViewType turns the item's
 * subtype into an integer code, and onCreateViewHolder builds the holder for that code.
 * onBindViewHolder then binds the item and wires the click callback into event rows only.
 */
package ru.velnevan.app.ui.events_list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.ui.events_list.events_view_holders.DateViewHolder
import ru.velnevan.app.ui.events_list.events_view_holders.EventViewHolder
import ru.velnevan.app.ui.events_list.events_view_holders.MedcardViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class EventsRecyclerViewAdapter : BaseDataAdapter<EventsListItemPresModel, RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_DATE = 1
        private const val VIEW_TYPE_MEDCARD = 2
        private const val VIEW_TYPE_EVENT = 3
    }

    /**
     * Does nothing until the screen assigns its handler.
     */
    var onEventClicked: (EventsListItemPresModel.Event) -> Unit = {}

    /**
     * This when has no else branch, so it compiles only while these three subtypes cover every
     * item type.
     */
    override fun getItemViewType(position: Int) =
        when (data[position]) {
            is EventsListItemPresModel.Date -> VIEW_TYPE_DATE
            is EventsListItemPresModel.Medcard -> VIEW_TYPE_MEDCARD
            is EventsListItemPresModel.Event -> VIEW_TYPE_EVENT
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_DATE -> DateViewHolder(parent)
            VIEW_TYPE_MEDCARD -> MedcardViewHolder(parent)
            VIEW_TYPE_EVENT -> EventViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }

    /**
     * The item type and the holder type are checked together. A mismatched pair binds nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Unit =
        data[position].let { obj ->
            if (obj is EventsListItemPresModel.Date && holder is DateViewHolder) {
                holder.bind(obj)
            } else if (obj is EventsListItemPresModel.Medcard && holder is MedcardViewHolder) {
                holder.bind(obj)
            } else if (obj is EventsListItemPresModel.Event && holder is EventViewHolder) {
                // Assigned on every bind, so a handler set on onEventClicked later reaches each
                // holder when it is next rebound.
                holder.onClicked = onEventClicked
                holder.bind(obj)

            }

        }

}
