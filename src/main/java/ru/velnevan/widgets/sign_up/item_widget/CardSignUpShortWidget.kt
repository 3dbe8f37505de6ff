/*
 * Fills the short card layout from one CardPresModel: init inflates it and caches its child views,
 * and setData writes the title, price, currency, a flat coloured background and a center-cropped
 * Glide image, then wires the card click. Unlike the long card, neither the background nor the
 * image gets rounded corners here.
 */
package ru.velnevan.widgets.sign_up.item_widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.sign_up.CardPresModel

class CardSignUpShortWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private lateinit var tvTitle: TextView
    private lateinit var vCard: CardView
    private lateinit var cvCard: CardView
    private lateinit var ivImage: AppCompatImageView
    private lateinit var tvPrice: TextView
    private lateinit var tvTitlePrice: TextView

    /**
     * Inflation has to precede the lookups, because findViewById only finds children already
     * attached to this layout.
     */
    init {
        inflate(context, R.layout.i_card_short_sign_up_widget, this)
        tvTitle = findViewById(R.id.tvTitle)
        vCard = findViewById(R.id.vCard)
        cvCard = findViewById(R.id.cvCard)
        ivImage = findViewById(R.id.ivImage)
        tvPrice = findViewById(R.id.tvPrice)
        tvTitlePrice = findViewById(R.id.tvTitlePrice)
    }

    fun setData(item: CardPresModel) {

        tvTitle.text = item.title
        tvTitle.setTextColor(item.textColor)
        tvPrice.text = item.price ?: ""
        tvTitlePrice.text = item.currency ?: ""
        // Only the price text goes to goneIf, and only when price is null or empty; the currency
        // label is never passed, so it keeps the currency text set above, which is empty when
        // currency is null.
        goneIf(tvPrice, item.price.isNullOrEmpty())
        cvCard.background = GradientDrawable().apply { setColor(item.backgroundColor) }

        // CenterCrop scales the picture to fill the image view and cuts off whatever overflows.
        Glide.with(context)
            .load(item.pictures)
            .transform(CenterCrop())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(ivImage)

        // A listener is attached only when the link is not empty; otherwise an earlier item's
        // listener is cleared.
        if (item.link.isNotEmpty()) vCard.setOnClickListener {
            item.onClick.invoke(item)
        } else vCard.setOnClickListener(null)
    }

}
