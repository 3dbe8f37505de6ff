/*
 * Inflates a partner row and, on each bind, loads the partner's icon as a circle and shows its
 * title. A tap reports the bound partner through onClicked, which a caller must assign.
 */
package ru.velnevan.app.ui.select_partner.clinics_view_holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.velnevan.app.R
import ru.velnevan.app.ui.select_partner.PartnersListItem
import ru.velnevan.base.R as Base
import ru.velnevan.utils.dp

internal class PartnerViewHolder(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.i_partner_clinic, parent, false)
    ) {

    private val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)

    var onClicked: (PartnersListItem.Partner) -> Unit = {}

    fun bind(model: PartnersListItem.Partner) {
        // One placeholder drawable covers the image while it loads, when the load fails and when
        // the icon source is null. The image is requested at the pixel size that 48.dp gives for
        // this context.
        Glide.with(itemView.context)
            .load(model.icon)
            .override(48.dp(itemView.context))
            .circleCrop()
            .placeholder(Base.drawable.placeholder_clinic_icon)
            .error(Base.drawable.placeholder_clinic_icon)
            .fallback(Base.drawable.placeholder_clinic_icon)
            .into(ivIcon)
        tvTitle.text = model.title
        // The listener is replaced on every bind, so a recycled holder reports only the partner it
        // shows now.
        itemView.setOnClickListener { onClicked(model) }
    }
}
