/*
 * Fills the tall card layout from one CardPresModel and matches the short card, except that it
 * also shows a subtitle in its own colour under the title. init inflates the layout and caches the
 * child views, and setData writes the texts, a flat coloured background and a center-cropped Glide
 * image before wiring the card click.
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

class CardSignUpTallWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private lateinit var tvTitle: TextView
    private lateinit var tvDescription: TextView
    private lateinit var vCard: CardView
    private lateinit var cvCard: CardView
    private lateinit var ivImage: AppCompatImageView
    private lateinit var tvPrice: TextView
    private lateinit var tvTitlePrice: TextView

    /**
     * The lookups depend on the inflation just before them, since findViewById searches only the
     * children it attached.
     */
    init {
        inflate(context, R.layout.i_card_tall_sign_up_widget, this)
        tvTitle = findViewById(R.id.tvTitle)
        tvDescription = findViewById(R.id.tvDescription)
        vCard = findViewById(R.id.vCard)
        cvCard = findViewById(R.id.cvCard)
        ivImage = findViewById(R.id.ivImage)
        tvPrice = findViewById(R.id.tvPrice)
        tvTitlePrice = findViewById(R.id.tvTitlePrice)
    }

    fun setData(item: CardPresModel) {

        tvTitle.text = item.title
        tvTitle.setTextColor(item.textColor)
        // Subtitle text and colour are written on every call, so a rebind replaces whatever an
        // earlier item left there.
        tvDescription.text = item.subtitle
        tvDescription.setTextColor(item.subtitleColor)
        tvPrice.text = item.price ?: ""
        tvTitlePrice.text = item.currency ?: ""
        // The condition handed to goneIf holds for price null or "", and the currency label is
        // left out of it.
        goneIf(tvPrice, item.price.isNullOrEmpty())
        cvCard.background = GradientDrawable().apply { setColor(item.backgroundColor) }

        Glide.with(context)
            .load(item.pictures)
            .transform(CenterCrop())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(ivImage)

        // A listener is attached only when the link is not empty; otherwise an earlier item's
        // listener is cleared.
        if (item.link.isNotEmpty()) vCard.setOnClickListener {
            // A later setData call replaces this listener, so a tap reports the item bound last,
            // not an earlier one.
            item.onClick.invoke(item)
        } else vCard.setOnClickListener(null)
    }

}
