/*
 * Renders the medcard row of the calendar list, showing a circular avatar over a tinted
 * placeholder, plus a name. Fixed palette styling is applied once in init, and per-item data is
 * applied in bind.
 */
package ru.velnevan.app.ui.main.calendar.events_view_holders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.velnevan.app.R
import ru.velnevan.app.ui.main.calendar.EventListItem
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.setTintColor

class MedcardEventViewHolder(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.i_calendar_event_medcard, parent, false),
) {

    private val vgAvatarWrapper: ViewGroup = itemView.findViewById(R.id.vgAvatarWrapper)
    private val ivAvatarPlaceholder: ImageView = itemView.findViewById(R.id.ivAvatarPlaceholder)
    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val tvName: TextView = itemView.findViewById(R.id.tvName)

    /**
     * The oval wrapper colour and the placeholder tint do not depend on the bound item, so they
     * are set once per holder rather than on every bind.
     */
    init {
        vgAvatarWrapper.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(PaletteUtils.findColor(itemView.context, ColorCodes.LEAD1))
        }
        ivAvatarPlaceholder.setTintColor(PaletteUtils.findColor(itemView.context, ColorCodes.LEAD2))
    }

    fun bind(model: EventListItem.Medcard) {
        // The row background is reapplied on every bind.
        itemView.setBackgroundColor(PaletteUtils.findColor(itemView.context, ColorCodes.COAL2))

        // Cancelling any pending Glide request and dropping the old drawable stops a recycled row
        // from showing the previous item's avatar. This matters while the new one loads or when
        // avatar is null.
        Glide.with(itemView.context).clear(ivAvatar)
        ivAvatar.setImageDrawable(null)
        model.avatar?.let { url ->
            Glide.with(itemView.context)
                .load(url)
                .override(24.dp(itemView.context))
                .circleCrop()
                .into(ivAvatar)
        }

        tvName.text = model.name
    }
}
