/*
 * Shows one header row of the notifications list, setting its title and hiding the divider only
 * when the header sits at adapter position zero.
 */
package ru.velnevan.app.ui.notifications.notifications_view_holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.notifications.NotificationsListItem
import ru.velnevan.utils.goneIf

class HeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_notifications_header, parent, false)
) {

    private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    private val vDivider = itemView.findViewById<View>(R.id.vDivider)

    fun bind(model: NotificationsListItem.Header) {
        tvTitle.text = model.text
        // Position is read on every bind, so a reused holder that moves off position 0 passes
        // false and shows its divider again.
        vDivider.goneIf(bindingAdapterPosition == 0)
    }
}
