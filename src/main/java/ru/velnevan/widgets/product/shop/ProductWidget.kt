/*
 * Shop product card that inflates its layout once, then lets setData fill the image, texts, badge
 * and click handlers from a ShopProductPresModel. Each call resets the image, visibility and
 * listeners, so one instance can be bound again and again.
 */
package ru.velnevan.widgets.product.shop

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.setCrossLineEnabled
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

/**
 * Карточка товара магазина.
 */
class ProductWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private val ivImage: ImageView
    private val bBuy: TextView
    private val tvTitle: TextView
    private val tvDescription: TextView
    private val tvPrice: TextView
    private val tvOldPrice: TextView
    private val tvBadge: TextView

    /**
     * The lookups must come after inflate, because findViewById searches the children just
     * attached to this layout.
     */
    init {
        inflate(context, R.layout.w_shop_product, this)
        ivImage = findViewById(R.id.ivImage)
        bBuy = findViewById(R.id.bBuy)
        tvTitle = findViewById(R.id.tvTitle)
        tvDescription = findViewById(R.id.tvDescription)
        tvPrice = findViewById(R.id.tvPrice)
        tvOldPrice = findViewById(R.id.tvOldPrice)
        tvBadge = findViewById(R.id.tvBadge)
    }

    override fun setData(item: ItemData) {
        // This is an unchecked cast, so any other ItemData type throws ClassCastException here.
        val data = item as ShopProductPresModel
        tvOldPrice.setCrossLineEnabled(true)
        // Clears the previous picture so a reused view shows no old image while Glide loads the
        // new one.
        ivImage.setImageDrawable(null)
        bBuy.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)

        // The crop runs before the rounding, so the 8 dp corners apply to the cropped bitmap.
        Glide.with(context)
            .load(data.imageUrl)
            .transform(CenterCrop(), RoundedCorners(dp(8, context)))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(ivImage)

        tvTitle.text = data.title
        tvDescription.text = data.shortDescription
        tvPrice.text = data.price
        tvOldPrice.text = data.oldPrice
        // The old price is hidden when it is null, empty or only whitespace, such as "  ".
        tvOldPrice.goneIf(data.oldPrice.isNullOrBlank())

        val badge = data.badge
        tvBadge.apply {
            if (badge != null) {
                text = badge.text
                // A new drawable is made on each bind, filled with the badge's color int and
                // rounded by 4 dp.
                background = GradientDrawable().apply {
                    setColor(badge.backgroundColor)
                    cornerRadius = dp(4, context).toFloat()
                }
                visible()
            } else {
                gone()
            }
        }

        // Both listeners are replaced on every bind, so clicks call the callbacks of the latest
        // model.
        bBuy.setOnClickListener { data.onClickBuy(data) }
        setOnClickListener { data.onClick(data) }
    }
}
