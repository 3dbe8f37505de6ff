/*
 * Shows an incoming payment-service message with an avatar, owner name, date, a description and a
 * buy button. setData colours the avatar circle and bubble from the palette, loads the owner
 * avatar with Glide and builds the description. The description is a cached translation followed
 * by the item's price, with the price styled as a coloured span. Clicking the buy button passes
 * the item to its onClick.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.invisibleIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel

class PaymentServicesWidget(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet), Widget, KoinComponent {

    /**
     * Koin resolves this lazily, on the first access during setData.
     */
    private val translationInteractor by inject<TranslationInteractor>()

    private val vgAvatarWrapper: ViewGroup
    private val ivAvatarPlaceholder: ImageView
    private val ivOwnerAvatar: ImageView
    private val bBuyChat: TextView
    private val tvOwnerName: TextView
    private val tvDate: TextView
    private val vgTextContainer: ViewGroup
    private val vgDateAndOwnerNameContainer: ViewGroup
    private val tvDescription: TextView

    init {
        inflate(context, R.layout.w_chat_incoming_payment_services, this)
        vgAvatarWrapper = findViewById(R.id.vgAvatarWrapper)
        ivAvatarPlaceholder = findViewById(R.id.ivAvatarPlaceholder)
        ivOwnerAvatar = findViewById(R.id.ivOwnerAvatar)
        bBuyChat = findViewById(R.id.bBuyChat)
        tvOwnerName = findViewById(R.id.tvOwnerName)
        tvDate = findViewById(R.id.tvDate)
        vgTextContainer = findViewById(R.id.vgTextContainer)
        vgDateAndOwnerNameContainer = findViewById(R.id.vgDateAndOwnerNameContainer)
        tvDescription = findViewById(R.id.tvDescription)
    }

    override fun setData(item: ItemData) {
        val item = item as ChatMessagePresModel.PaymentService
        // An oval filled with LEAD1 behind the avatar. The placeholder icon is tinted LEAD2, and a
        // new drawable is made on every bind.
        vgAvatarWrapper.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(PaletteUtils.findColor(context, ColorCodes.LEAD1))
        }
        ivAvatarPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        // Glide requests the image at 40 dp and crops it to a circle. No placeholder is set here,
        // so the tinted ivAvatarPlaceholder shows through until a load succeeds.
        Glide
            .with(context)
            .load(item.owner.avatar)
            .override(40.dp(context))
            .circleCrop()
            .into(ivOwnerAvatar)
        // The translation key is looked up in the cache only. A null price becomes an empty
        // string, which leaves a zero-length span at the end of the text.
        customTextView(
            tvDescription,
            translationInteractor.findTranslationInCache("payment.service.description"),
            item.price ?: ""
        )
        // invisibleIf is used here, while the name and date block below uses goneIf.
        ivOwnerAvatar.invisibleIf(!item.ownerAvatarVisible)
        tvOwnerName.text = item.owner.name
        tvDate.text = item.date
        vgTextContainer.background = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.COAL2))
            cornerRadii = item.messageBackgroundCorners.getArray(context)
        }
        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)
        // Only the buy button carries the click listener. Rebinding replaces the previous
        // listener.
        bBuyChat.setOnClickListener {
            item.onClick(item)
        }
    }

    /**
     * Builds the text as title, one space, then the link. The span covers only the last
     * link.length characters: for title "Cost" and link "100" the text is "Cost 100" (length 8),
     * so the span runs from 5 to 8.
     */
    private fun customTextView(view: TextView, title: String, link: String) {
        val spanTxt = SpannableStringBuilder("$title ")

        spanTxt.append(link)
        spanTxt.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {}
            // The span drops the underline and draws its text in the palette's LEAD2 colour.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = PaletteUtils.findColor(view.context, ColorCodes.LEAD2)
            }
        }, spanTxt.length - link.length, spanTxt.length, 0)
        // LinkMovementMethod lets the TextView deliver touches to ClickableSpan instances.
        // BufferType.SPANNABLE keeps the span attached to the text.
        view.movementMethod = LinkMovementMethod.getInstance()
        view.setText(spanTxt, TextView.BufferType.SPANNABLE)
    }
}
