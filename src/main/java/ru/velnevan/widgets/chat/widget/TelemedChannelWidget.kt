/*
 * Displays a chat message of the TelemedChannel kind: its text, date, and the owner's name and
 * round avatar. The constructor inflates the layout and looks up the four child views once.
 * setData then only fills those views, so it can be called again on the same view for another
 * message.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import ru.velnevan.utils.dp
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel

class TelemedChannelWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {


    private var tvText: TextView
    private var tvOwnerName: TextView
    private var tvDate: TextView

    private var ivOwnerAvatar: AppCompatImageView

    init {

        inflate(context, R.layout.w_chat_telemed_channe, this)

        tvText = findViewById(R.id.tvText)
        tvOwnerName = findViewById(R.id.tvOwnerName)
        tvDate = findViewById(R.id.tvDate)
        ivOwnerAvatar = findViewById(R.id.ivOwnerAvatar)
    }

    /**
     * Expects a ChatMessagePresModel.TelemedChannel; any other ItemData makes the cast throw
     * ClassCastException.
     */
    override fun setData(item: ItemData) {
        item as ChatMessagePresModel.TelemedChannel

        tvText.text = item.text
        tvOwnerName.text = item.owner.name
        tvDate.text = item.date

        // Cancels any pending load and drops the old image first, so a reused view never keeps the
        // previous owner's avatar; with a null avatar the image stays empty.
        Glide.with(ivOwnerAvatar.context).clear(ivOwnerAvatar)
        ivOwnerAvatar.setImageDrawable(null)

        if (item.owner.avatar != null) {
            Glide
                .with(context)
                .load(item.owner.avatar)
                .override(40.dp(context))
                .circleCrop()
                .placeholder(ru.velnevan.base.R.drawable.ic_logo_bot)
                .error(ru.velnevan.base.R.drawable.ic_logo_bot)
                .fallback(ru.velnevan.base.R.drawable.ic_logo_bot)
                .into(ivOwnerAvatar)
        }


    }

}
