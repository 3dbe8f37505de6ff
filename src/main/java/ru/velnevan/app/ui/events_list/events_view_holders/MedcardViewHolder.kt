/*
 * Binds a medical card row showing an avatar and a name. The oval background and the placeholder
 * tint are set once when the holder is created, since they do not depend on the model. Each bind
 * clears any earlier image and then loads the avatar with Glide when a URL is present.
 */
package ru.velnevan.app.ui.events_list.events_view_holders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ru.velnevan.app.R
import ru.velnevan.app.ui.events_list.EventsListItemPresModel
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.setTintColor

class MedcardViewHolder(parent: ViewGroup):
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.i_events_medcard, parent, false))
{
    private val vgAvatarWrapper: ViewGroup = itemView.findViewById(R.id.vgAvatarWrapper)
    private val ivAvatarPlaceholder = itemView.findViewById<ImageView>(R.id.ivAvatarPlaceholder)
    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val tvName: TextView = itemView.findViewById(R.id.tvName)

    /**
     * Runs once per holder, not once per bind, because these colors come only from the palette and
     * not from the item.
     */
    init {
        itemView.apply {
            val avatarWrapperBackground = GradientDrawable()
            avatarWrapperBackground.shape = GradientDrawable.OVAL
            avatarWrapperBackground.setColor(PaletteUtils.findColor(context, ColorCodes.LEAD1))
            vgAvatarWrapper.background = avatarWrapperBackground

            ivAvatarPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        }
    }

    fun bind(model: EventsListItemPresModel.Medcard) = with(itemView) {
        // Cancels any load still pending for a recycled view, so an old request cannot finish
        // later and show another card's avatar.
        Glide.with(context).clear(ivAvatar)
        // Empties the view so a model with a null avatar shows no leftover image.
        ivAvatar.setImageDrawable(null)

        model.avatar?.let { url->
            Glide.with(context)
                .load(url)
                .override(24.dp(context))
                .circleCrop()
                .into(ivAvatar)
        }

        tvName.text = model.name
    }
}
