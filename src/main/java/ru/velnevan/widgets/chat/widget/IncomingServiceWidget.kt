/*
 * Shows an incoming service chat message as one line of title text, taken from the bound item's
 * text.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel

class IncomingServiceWidget(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), Widget {

    private val tvTitle: TextView

    init {
        inflate(context, R.layout.w_chat_incoming_service_message, this)
        tvTitle = findViewById(R.id.tvTitle)
    }

    override fun setData(item: ItemData) {
        // This cast throws ClassCastException for any other item type, so only IncomingService
        // items may be bound here.
        item as ChatMessagePresModel.IncomingService
        tvTitle.text = item.text
    }
}
