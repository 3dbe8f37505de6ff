/*
 * Inflates the add-partner row and sends a tap anywhere on that row to onClicked, which does
 * nothing until a caller assigns its own handler.
 */
package ru.velnevan.app.ui.select_partner.clinics_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.velnevan.app.R

internal class AddPartnerViewHolder(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.i_partner_add, parent, false)
    ) {

    var onClicked: () -> Unit = {}

    init {
        itemView.setOnClickListener {
            onClicked()
        }
    }
}
