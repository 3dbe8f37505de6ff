package ru.velnevan.app.ui.select_medcard.medcards_view_holders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ru.velnevan.app.R
import ru.velnevan.app.ui.select_medcard.MedcardsItemsPresModel
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor

/**
 * Row for one medcard in the selection list. The avatar circle and the placeholder tint are set
 * once in init from palette colours, since they do not depend on the item. bind then fills in the
 * placeholder, photo, name and relationship. It also sets a click listener that reports the bound
 * medcard's id through onClicked.
 */
class MedcardViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.i_select_medcard_medcard, parent, false)) {

    private val vgAvatarWrapper: ViewGroup = itemView.findViewById(R.id.vgAvatarWrapper)
    private val ivAvatarPlaceholder: ImageView = itemView.findViewById(R.id.ivAvatarPlaceholder)
    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val tvName: TextView = itemView.findViewById(R.id.tvName)
    private val tvRelationship: TextView = itemView.findViewById(R.id.tvRelationship)

    /**
     * Receives the id of the tapped medcard.
     */
    var onClicked: (Long) -> Unit = {}

    init {
        // The oval background is built once per holder, not per bind, and stays with the row when
        // it is recycled.
        vgAvatarWrapper.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(PaletteUtils.findColor(itemView.context, ColorCodes.LEAD1))
        }
        ivAvatarPlaceholder.setTintColor(PaletteUtils.findColor(itemView.context, ColorCodes.LEAD2))
    }

    fun bind(model: MedcardsItemsPresModel.Medcard) = with(itemView) {
        ivAvatarPlaceholder.setImageResource(model.avatarPlaceholderResId)
        // Cleared first so a recycled row does not keep the previous photo over the placeholder.
        ivAvatar.setImageDrawable(null)
        // Without a URL, the cleared avatar leaves the placeholder showing. With one, Glide loads
        // the photo into ivAvatar, resized to 48 dp and cropped to a circle.
        model.avatar?.let { url ->
            Glide.with(context)
                .load(url)
                .override(48.dp(context))
                .circleCrop()
                .into(ivAvatar)
        }
        tvName.text = model.name
        tvRelationship.text = model.relationship
        tvRelationship.goneIf(model.relationship.isNullOrBlank())
        // Set on every bind so the lambda captures this model; a recycled row then reports the id
        // of its latest item, not the first one it showed.
        setOnClickListener { onClicked(model.id) }
    }
}
