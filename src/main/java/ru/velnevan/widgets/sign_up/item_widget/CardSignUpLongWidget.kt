/*
 * Fills the long card layout from one CardPresModel: the init block inflates it and caches its
 * child views, and setData writes the title, price, currency, a rounded background and a
 * Glide-loaded image, then wires the card click. setData may be called again on the same view, and
 * each call overwrites the texts, background, image request and listener with values from the new
 * item.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.sign_up.CardPresModel

class CardSignUpLongWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private lateinit var tvTitle: TextView
    private lateinit var vCard: CardView
    private lateinit var cvCard: CardView
    private lateinit var ivImage: AppCompatImageView
    private lateinit var tvPrice: TextView
    private lateinit var tvTitlePrice: TextView
    private lateinit var cvPrice: LinearLayout

    /**
     * Inflation has to come before the lookups, because findViewById can only find children
     * already attached to this layout.
     */
    init {
        inflate(context, R.layout.i_card_long_sign_up_widget, this)
        tvTitle = findViewById(R.id.tvTitle)
        vCard = findViewById(R.id.vCard)
        cvCard = findViewById(R.id.cvCard)
        ivImage = findViewById(R.id.ivImage)
        tvPrice = findViewById(R.id.tvPrice)
        tvTitlePrice = findViewById(R.id.tvTitlePrice)
        cvPrice = findViewById(R.id.cvPrice)
    }

    fun setData(item: CardPresModel) {

        tvTitle.text = item.title
        tvTitle.setTextColor(item.textColor)
        tvPrice.text = item.price ?: ""
        tvTitlePrice.text = item.currency ?: ""
        // The whole price container goes to goneIf with a condition that holds only when both
        // strings are null or empty: price null with currency "" gives true, while price "100"
        // with currency null gives false.
        goneIf(cvPrice, item.price.isNullOrEmpty() && item.currency.isNullOrEmpty())
        cvCard.background = GradientDrawable().apply {
            setColor(item.backgroundColor)
            cornerRadius = 8.dp(context).toFloat()
        }

        // The image corners use the same 8.dp(context) value as the background; CenterCrop runs
        // first, so the rounding is cut on the already cropped bitmap.
        val radius = RoundedCorners(8.dp(context))

        Glide.with(context)
            .load(item.pictures)
            .transform(CenterCrop(), radius)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(ivImage)

        // A listener is attached only when the link is not empty; otherwise an earlier item's
        // listener is cleared.
        if (item.link.isNotEmpty()) vCard.setOnClickListener {
            // The lambda reads the item captured by this setData call, and a later call replaces
            // the listener, so a tap always reports the item bound last.
            item.onClick.invoke(item)
        } else vCard.setOnClickListener(null)
    }

}
