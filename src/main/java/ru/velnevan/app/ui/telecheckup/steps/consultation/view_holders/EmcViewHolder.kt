/*
 * Renders the EMC row with a round avatar and a name. Construction finds the views, paints the row
 * background COAL2 and gives the avatar wrapper an oval COAL3 backdrop; these stay fixed for the
 * holder's life and bind does not touch them. Each bind sets the placeholder image, loads the
 * avatar from a URL when one is present, and writes the name.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.consultation.ConsultationItemPresModel
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp

class EmcViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_consultation_emc, parent, false)
) {

    private var vgAvatarWrapper: ViewGroup? = null
    private var ivPlaceholder: ImageView? = null
    private var ivAvatar: ImageView? = null
    private var tvName: TextView? = null

    init {
        with(itemView) {
            vgAvatarWrapper = findViewById(R.id.vgAvatarWrapper)
            ivPlaceholder = findViewById(R.id.ivPlaceholder)
            ivAvatar = findViewById(R.id.ivAvatar)
            tvName = findViewById(R.id.tvName)

            val backColor = PaletteUtils.findColor(context, ColorCodes.COAL2)
            setBackgroundColor(backColor)

            val avatarBgColor = PaletteUtils.findColor(context, ColorCodes.COAL3)
            vgAvatarWrapper?.background = GradientDrawable().also { gd ->
                gd.shape = GradientDrawable.OVAL
                gd.setColor(avatarBgColor)
            }
        }
    }

    fun bind(model: ConsultationItemPresModel.Emc) {
        with(itemView) {
            ivPlaceholder?.setImageResource(model.avatarPlaceholderResId)

            ivAvatar?.run {
                // Clearing first cancels any load still pending for the holder's previous model
                // and drops its image. Without it, a recycled row with no URL could show the old
                // avatar next to the new placeholder.
                Glide.with(this).clear(this)
                model.imageUrl?.let {
                    // The image is requested at the 24 dp size, circle-cropped and cross-faded in.
                    val avatarSize = 24.dp(context)
                    Glide
                            .with(this)
                            .load(it)
                            .override(avatarSize)
                            .circleCrop()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(this)
                }
            }

            tvName?.text = model.name
        }
    }
}
