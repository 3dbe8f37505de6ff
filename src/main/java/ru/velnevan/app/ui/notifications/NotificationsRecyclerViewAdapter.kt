/*
 * Shows a mixed list of headers and notifications in a RecyclerView, mapping each sealed item
 * subtype to its own view type and holder. getItemViewType picks the type from data[position], and
 * onCreateViewHolder builds the holder for that type. onBindViewHolder then binds the item and
 * hands the click callback to notification holders only.
 */
package ru.velnevan.app.ui.notifications

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.ui.notifications.notifications_view_holders.HeaderViewHolder
import ru.velnevan.app.ui.notifications.notifications_view_holders.NotificationViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

class NotificationsRecyclerViewAdapter : BaseDataAdapter<NotificationsListItem, RecyclerView.ViewHolder>() {

    /**
     * Defaults to a no-op. Each bind copies the value current at that moment into the holder, so a
     * later reassignment reaches only rows bound after it.
     */
    var onNotificationClicked: (NotificationsListItem.Notification) -> Unit = {}

    companion object {
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_NOTIFICATIONS = 2
    }

    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is NotificationsListItem.Header -> VIEW_TYPE_HEADER
            is NotificationsListItem.Notification -> VIEW_TYPE_NOTIFICATIONS
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(parent)
            VIEW_TYPE_NOTIFICATIONS -> NotificationViewHolder(parent)

            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = data[position]) {
            is NotificationsListItem.Notification -> {
                // The type checks skip binding when holder and item do not match, leaving that row
                // unbound rather than throwing.
                if (holder is NotificationViewHolder) {
                    holder.onClick = onNotificationClicked
                    holder.bind(item)
                }
            }
            is NotificationsListItem.Header -> {
                if (holder is HeaderViewHolder) {
                    holder.bind(item)
                }
            }
        }
    }

}
