/*
 * Draws an incoming chat message that quotes an earlier message: a circular owner avatar over a
 * tinted oval, the quoted author and text, the message body, the owner name and the date. The init
 * block inflates the layout and looks up each child view once. setData then fills those views from
 * an AnswerIncomingText item every time the widget is bound, so a reused view is fully
 * overwritten. A long press on the text bubble opens a menu whose two actions pass the item back
 * to its own answer and copy callbacks.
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
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel.AnswerIncomingText
import ru.velnevan.widgets.createMenu

class AnswerIncomingTextWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private val vgAvatarWrapper: ViewGroup
    private val ivAvatarPlaceholder: ImageView
    private val ivOwnerAvatar: ImageView
    private val tvText: TextView
    private val tvAnswerName: TextView
    private val tvAnswerText: TextView
    private val tvOwnerName: TextView
    private val tvDate: TextView
    private val vgTextContainer: ViewGroup
    private val vgDateAndOwnerNameContainer: ViewGroup

    init {
        inflate(context, R.layout.w_chat_answer_incoming_text_message, this)
        vgAvatarWrapper = findViewById(R.id.vgAvatarWrapper)
        ivAvatarPlaceholder = findViewById(R.id.ivAvatarPlaceholder)
        ivOwnerAvatar = findViewById(R.id.ivOwnerAvatar)
        tvText = findViewById(R.id.tvText)
        tvAnswerName = findViewById(R.id.tvAnswerName)
        tvAnswerText = findViewById(R.id.tvAnswerText)
        tvOwnerName = findViewById(R.id.tvOwnerName)
        tvDate = findViewById(R.id.tvDate)
        vgTextContainer = findViewById(R.id.vgTextContainer)
        vgDateAndOwnerNameContainer = findViewById(R.id.vgDateAndOwnerNameContainer)
    }

    override fun setData(item: ItemData) {
        // This cast throws ClassCastException for any other ItemData; after it, item is smart-cast
        // for the rest of the method.
        item as AnswerIncomingText
        // Glide requests the avatar at 40 dp and crops it to a circle, so the image fits the round
        // wrapper.
        Glide.with(context)
            .load(item.owner.avatar)
            .override(40.dp(context))
            .circleCrop()
            .into(ivOwnerAvatar)
        ivOwnerAvatar invisibleIf !item.ownerAvatarVisible
        // The placeholder is tinted with LEAD2 and the wrapper oval uses LEAD1, so colours follow
        // the current palette rather than fixed resources.
        ivAvatarPlaceholder.setTintColor(context?.let { PaletteUtils.findColor(it, ColorCodes.LEAD2) })
        vgAvatarWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        tvAnswerName.text = item.answerName
        // Only the text after the first "[answer]" marker is shown, and text without the marker is
        // shown whole; for example "hi[answer]thanks" gives "thanks", and "a[answer]b[answer]c"
        // gives "b[answer]c".
        tvAnswerText.text = item.answerText.takeIf { !it.contains("[answer]") }
            ?: item.answerText.substringAfter("[answer]")
        tvText.text = item.text
        tvOwnerName.text = item.owner.name
        tvDate.text = item.date
        // A new GradientDrawable is built on each bind, so each message gets its own COAL2 fill
        // and the corner radii the item asks for.
        vgTextContainer.background = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.COAL2))
            cornerRadii = item.messageBackgroundCorners.getArray(context)
        }
        // Each bind replaces the listener, so a reused view acts on its current item; returning
        // true consumes the long press.
        vgTextContainer.setOnLongClickListener {
            createMenu(
                context,
                vgTextContainer,
                { (item as AnswerIncomingText).onAnswerClick(item) },
                {(item as AnswerIncomingText).onCopyClick(item)}
            )
            true
        }
        // The owner name and date row is removed when the item turns it off.
        vgDateAndOwnerNameContainer goneIf !item.nameAndDateVisible
    }
}
