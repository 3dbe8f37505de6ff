/*
 * Renders an incoming text chat message with the sender's avatar, name, date and a tinted message
 * bubble. The constructor inflates the layout and caches each child view once. setData then
 * rebinds all of them from one IncomingText item, so a recycled widget shows only the new item's
 * state. A long press on the bubble opens a menu whose two actions pass the item back to its own
 * answer and copy callbacks.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.invisibleIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.createMenu
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel

class IncomingTextWidget(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), Widget {

    private val vgAvatarWrapper: ViewGroup
    private val ivAvatarPlaceholder: ImageView
    private val ivOwnerAvatar: ImageView
    private val tvText: TextView
    private val tvOwnerName: TextView
    private val tvDate: TextView
    private val vgTextContainer: ViewGroup
    private val vgDateAndOwnerNameContainer: ViewGroup

    init {
        inflate(context, R.layout.w_chat_incoming_text_message, this)

        vgAvatarWrapper = findViewById(R.id.vgAvatarWrapper)
        ivAvatarPlaceholder = findViewById(R.id.ivAvatarPlaceholder)
        ivOwnerAvatar = findViewById(R.id.ivOwnerAvatar)
        tvText = findViewById(R.id.tvText)
        tvOwnerName = findViewById(R.id.tvOwnerName)
        tvDate = findViewById(R.id.tvDate)
        vgTextContainer = findViewById(R.id.vgTextContainer)
        vgDateAndOwnerNameContainer = findViewById(R.id.vgDateAndOwnerNameContainer)
    }

    override fun setData(item: ItemData) {
        val msg = item as ChatMessagePresModel.IncomingText

        ivOwnerAvatar.apply {
            Glide
                .with(context)
                .load(msg.owner.avatar)
                .override(40.dp(context))
                .circleCrop()
                .into(this)
        }
        // Invisible rather than gone, so the avatar's space stays reserved in the layout when it
        // is hidden.
        ivOwnerAvatar.invisibleIf(!msg.ownerAvatarVisible)


        // context is nullable here; with a null context the tint passed on is null instead of a
        // palette color.
        ivAvatarPlaceholder.setTintColor(context?.let {
            PaletteUtils.findColor(it, ColorCodes.LEAD2)
        })
        vgAvatarWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)

        tvText.text = msg.text
        tvOwnerName.text = msg.owner.name
        tvDate.text = msg.date

        // A new drawable on each bind keeps the color and corner radii from being shared between
        // messages. cornerRadii expects the eight-value array that messageBackgroundCorners
        // produces for this context.
        vgTextContainer.background = GradientDrawable().apply {
            setColor(
                PaletteUtils.findColor(context, ColorCodes.COAL2),
            )
            cornerRadii = msg.messageBackgroundCorners.getArray(context)
        }
        // The menu's callbacks receive the item that was bound when this listener was set. Each
        // rebind replaces the listener.
        vgTextContainer.setOnLongClickListener {
            createMenu(context, vgTextContainer, {
                msg.onAnswerClick(item)
            }, {
                msg.onCopyClick(item)
            })
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            return@setOnLongClickListener true
        }

        // Unlike the avatar, this row is removed from the layout entirely when it is hidden.
        vgDateAndOwnerNameContainer.goneIf(!msg.nameAndDateVisible)
    }
}
