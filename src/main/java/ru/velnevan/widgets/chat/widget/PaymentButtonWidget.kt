/*
 * Binds a chat payment button: the text label is always set to the same fixed string, whatever the
 * item holds. A click on the whole widget passes the item to its own onClick.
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

class PaymentButtonWidget(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet), Widget {

    private var tvText: TextView

    init {
        inflate(context, R.layout.w_chat_payment_button, this)
        tvText = findViewById(R.id.tvText)
    }

    override fun setData(item: ItemData) {
        val item = item as ChatMessagePresModel.PaymentButton
        tvText.text = "Оплатить"
        // The listener is on the widget itself, not on tvText, so the whole row responds.
        // Rebinding replaces the previous listener.
        setOnClickListener {
            item.onClick(item)
        }
    }
}
