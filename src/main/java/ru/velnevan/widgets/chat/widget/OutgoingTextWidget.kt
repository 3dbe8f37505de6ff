/*
 * Binds an outgoing text message. setData fills the text, date and owner name, draws the bubble
 * background from the palette colour and the item's corner radii, and shows the status view that
 * matches the message status. The view lookups happen once in init, and each bind only rewrites
 * their contents.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.chat.OutgoingMessage

class OutgoingTextWidget(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet), Widget {

    private val tvText: TextView
    private val tvDate: TextView
    private val tvName: TextView
    private val vgTextContainer: ViewGroup
    private val vStatusSending: View
    private val ivStatusSent: ImageView
    private val ivStatusReceived: ImageView
    private val ivStatusError: ImageView
    private val vgDateAndOwnerNameContainer: ViewGroup

    init {
        inflate(context, R.layout.w_chat_outgoing_text_message, this)
        tvText = findViewById(R.id.tvText)
        tvDate = findViewById(R.id.tvDate)
        tvName = findViewById(R.id.tvName)
        vgTextContainer = findViewById(R.id.vgTextContainer)
        vStatusSending = findViewById(R.id.vStatusSending)
        ivStatusSent = findViewById(R.id.ivStatusSent)
        ivStatusReceived = findViewById(R.id.ivStatusReceived)
        ivStatusError = findViewById(R.id.ivStatusError)
        vgDateAndOwnerNameContainer = findViewById(R.id.vgDateAndOwnerNameContainer)
    }

    /**
     * The cast throws for any item other than OutgoingText. No click listener is set here.
     */
    override fun setData(item: ItemData) {
        val item = item as ChatMessagePresModel.OutgoingText
        tvText.text = item.text
        tvDate.text = item.date
        tvName.text = item.owner.name
        // A new GradientDrawable is built on every bind, so each bubble gets its own corner shape.
        // The fill colour comes from PaletteUtils under ColorCodes.LEAD2, and getArray turns the
        // item's corner description into radii using the context.
        vgTextContainer.background = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            cornerRadii = item.messageBackgroundCorners.getArray(context)
        }
        // Each line checks a different status, so at most one indicator is visible. Any other
        // status hides all four.
        vStatusSending.goneIf(item.status != OutgoingMessage.Status.SENDING)
        ivStatusSent.goneIf(item.status != OutgoingMessage.Status.SENT)
        ivStatusReceived.goneIf(item.status != OutgoingMessage.Status.READ)
        ivStatusError.goneIf(item.status != OutgoingMessage.Status.FAILED)
        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)
    }
}
