/*
 * Draws an outgoing chat message that quotes an earlier message, with the quoted author and text,
 * the body, the date, the sender name and a delivery-status mark. The init block inflates the
 * layout and caches the views; setData fills them from an AnswerOutgoingText item on each bind.
 * The layout holds four separate status views, and setData picks among them from item.status.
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
import ru.velnevan.widgets.chat.ChatMessagePresModel.AnswerOutgoingText
import ru.velnevan.widgets.chat.OutgoingMessage

class AnswerOutgoingTextWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private val tvText: TextView
    private val tvDate: TextView
    private val tvName: TextView
    private val tvAnswerName: TextView
    private val tvAnswerText: TextView
    private val vgTextContainer: ViewGroup
    private val vStatusSending: View
    private val ivStatusSent: ImageView
    private val ivStatusReceived: ImageView
    private val ivStatusError: ImageView
    private val vgDateAndOwnerNameContainer: ViewGroup

    init {
        inflate(context, R.layout.w_chat_answer_outgoing_text_message, this)
        tvText = findViewById(R.id.tvText)
        tvDate = findViewById(R.id.tvDate)
        tvName = findViewById(R.id.tvName)
        tvAnswerName = findViewById(R.id.tvAnswerName)
        tvAnswerText = findViewById(R.id.tvAnswerText)
        vgTextContainer = findViewById(R.id.vgTextContainer)
        vStatusSending = findViewById(R.id.vStatusSending)
        ivStatusSent = findViewById(R.id.ivStatusSent)
        ivStatusReceived = findViewById(R.id.ivStatusReceived)
        ivStatusError = findViewById(R.id.ivStatusError)
        vgDateAndOwnerNameContainer = findViewById(R.id.vgDateAndOwnerNameContainer)
    }

    override fun setData(item: ItemData) {
        item as AnswerOutgoingText
        tvAnswerName.text = item.answerName
        // As in the incoming widget, only the part after the first "[answer]" is shown; for
        // example "x[answer]ok" shows "ok".
        tvAnswerText.text = item.answerText.takeIf { !it.contains("[answer]") }
            ?: item.answerText.substringAfter("[answer]")
        tvText.text = item.text
        tvDate.text = item.date
        tvName.text = item.owner.name
        // The LEAD2 fill sets outgoing bubbles apart from the COAL2 used for incoming ones, and
        // the corners come from the item.
        vgTextContainer.background = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
            cornerRadii = item.messageBackgroundCorners.getArray(context)
        }
        // For each of SENDING, SENT, READ and FAILED, only the matching view stays visible, and
        // READ shows ivStatusReceived; a status outside these four hides all of them.
        vStatusSending goneIf (item.status != OutgoingMessage.Status.SENDING)
        ivStatusSent goneIf (item.status != OutgoingMessage.Status.SENT)
        ivStatusReceived goneIf (item.status != OutgoingMessage.Status.READ)
        ivStatusError goneIf (item.status != OutgoingMessage.Status.FAILED)
        // Removes the name and date row when the item turns it off.
        vgDateAndOwnerNameContainer goneIf !item.nameAndDateVisible
    }
}
