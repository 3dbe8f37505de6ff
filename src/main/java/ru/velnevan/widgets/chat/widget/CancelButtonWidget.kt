/*
 * Shows a single cancel button in the chat; setData ties its click to the CancelButton item's
 * onClick, which gets the item itself. The constructor has no defaults, so an AttributeSet must be
 * given.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel.CancelButton

class CancelButtonWidget (
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private val bCancel: TextView

    init {
        inflate(context, R.layout.w_chat_cancel_button, this)
        bCancel = findViewById(R.id.bCancel)
    }

    override fun setData(item: ItemData) {
        item as CancelButton
        // The listener is replaced on every bind, so a reused view calls the current item.
        bCancel.setOnClickListener { item.onClick(item) }
    }
}
