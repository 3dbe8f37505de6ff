/*
 * Draws an incoming message card for a doctor: a round avatar on a tinted oval, the specialization
 * and the name. The init block inflates the layout and caches the views. setData binds an
 * IncomingDoctor, and it first clears any earlier image so a reused view cannot keep the previous
 * doctor's photo.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel.IncomingDoctor

class IncomingDoctorWidget(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private val vgAvatarWrapper: ViewGroup
    private val ivAvatarPlaceholder: ImageView
    private val ivAvatar: ImageView
    private val tvSpecialization: TextView
    private val tvName: TextView

    init {
        inflate(context, R.layout.w_chat_incoming_doctor_message, this)

        vgAvatarWrapper = findViewById(R.id.vgAvatarWrapper)
        ivAvatarPlaceholder = findViewById(R.id.ivAvatarPlaceholder)
        ivAvatar = findViewById(R.id.ivAvatar)
        tvSpecialization = findViewById(R.id.tvSpecialization)
        tvName = findViewById(R.id.tvName)
    }

    override fun setData(item: ItemData) {
        with(item as IncomingDoctor) {
            // The wrapper oval and placeholder tint use the same LEAD1 and LEAD2 palette codes as
            // the incoming message avatar.
            vgAvatarWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
            ivAvatarPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            // Cancelling the earlier Glide request matters: without it, an old load could finish
            // later and cover this bind's image.
            Glide.with(ivAvatar.context).clear(ivAvatar)
            // The image is emptied as well, which covers the case where the new avatar is null and
            // no load follows.
            ivAvatar.setImageDrawable(null)

            // A load starts only for a non-null avatar, at 40 dp with a circle crop; otherwise the
            // image stays empty.
            if (avatar != null) {
                Glide.with(context)
                    .load(avatar)
                    .override(40.dp(context))
                    .circleCrop()
                    .into(ivAvatar)
            }

            tvSpecialization.text = specialization
            tvName.text = doctorName
        }
    }
}
