/*
 * Chat text input that inflates a field with attach and send icons, gives the field a rounded grey
 * bordered background, and forwards edits and clicks to replaceable callbacks. After each edit the
 * text is reported, then the send icon replaces the attach icon when text is non-empty, and the
 * attach icon returns when it is empty.
 */
package ru.velnevan.views.chat

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.parseColor
import ru.velnevan.views.R
import ru.velnevan.views.TranslatedEditTextDrView

class TextInputChatDrView(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    private val etInput: TranslatedEditTextDrView
    private val ivAttach: ImageView
    private val ivSend: ImageView

    init {
        // Inflation must come first so the findViewById calls below can find the three views in
        // this layout.
        inflate(context, R.layout.v_dr_chat_text_input, this)

        etInput = findViewById(R.id.etInput)
        ivAttach = findViewById(R.id.ivAttach)
        ivSend = findViewById(R.id.ivSend)

        val shape = GradientDrawable()
        shape.cornerRadius = 20.dp(context).toFloat()
        shape.setColor(parseColor("#F0F0F0"))
        shape.setStroke(1.dp(context), parseColor("#DCDCDC"))
        etInput.background = shape

        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Programmatic changes such as clearInput also reach here, so clearing reports an
            // empty string and brings the attach icon back.
            override fun afterTextChanged(s: Editable?) {
                onTextChanged(s.toString())
                setSendButtonVisible(s.toString().isNotEmpty())
            }
        })

        ivAttach.setOnClickListener {
            onAttachClicked()
        }

        ivSend.setOnClickListener {
            // The field is not cleared here; callers use clearInput after sending.
            onSendClicked(etInput.text.toString())
        }
    }

    /**
     * Listeners read these properties at event time, so reassigning a callback takes effect
     * immediately; each defaults to a no-op.
     */
    var onTextChanged: (text: String) -> Unit = {}
    var onSendClicked: (text: String) -> Unit = {}
    var onAttachClicked: () -> Unit = {}

    /**
     * The rename avoids clashing with the property's generated setter, which has the same JVM
     * signature.
     */
    @JvmName("assignOnTextChanged")
    fun setOnTextChanged(onTextChanged: (text: String) -> Unit) { this.onTextChanged = onTextChanged }
    @JvmName("assignOnSendClicked")
    fun setOnSendClicked(onSendClicked: (text: String) -> Unit) { this.onSendClicked = onSendClicked }
    @JvmName("assignOnAttachClicked")
    fun setOnAttachClicked(onAttachClicked: () -> Unit) { this.onAttachClicked = onAttachClicked }

    fun clearInput() {
        etInput.setText("")
    }

    // Swaps the attach and send buttons depending on whether there is text to send
    private fun setSendButtonVisible(visible: Boolean) {
        if (visible) {
            // Returning early keeps the animation from restarting on every keystroke while the
            // text stays non-empty.
            if(ivSend.isVisible) return
            goneAndShowAnimation(
                listOf(ivAttach),
                listOf(ivSend),
                100,
                100,
            )
        } else {
            if(ivAttach.isVisible) return
            goneAndShowAnimation(
                listOf(ivSend),
                listOf(ivAttach),
                100,
                100,
            )
        }
    }
}
