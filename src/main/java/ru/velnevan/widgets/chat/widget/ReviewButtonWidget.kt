/*
 * Binds a chat review button: it inflates the layout once and, on each setData, sets bReview's
 * click listener to pass the item to its own onClick.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel

class ReviewButtonWidget(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet), Widget {

    private var bReview: LinearLayout

    init {
        inflate(context, R.layout.w_chat_review_button, this)
        bReview = findViewById(R.id.bReview)
    }

    override fun setData(item: ItemData) {
        val item = item as ChatMessagePresModel.ReviewButton
        // Only bReview is clickable, not the whole widget. Each bind replaces the listener, so the
        // latest item is reported.
        bReview.setOnClickListener {
            item.onClick(item)
        }
    }
}
