/*
 * Draws a help card with a title, a subtitle, a solid-colored rounded background and an optional
 * remote image. The constructor inflates w_help_finding and caches four views. setData binds a
 * HelpFindingPresModel, loads the image with Glide, center-cropped with 8dp rounded corners and a
 * cross-fade, and sends taps on the whole widget to the model's onClick.
 */
package ru.velnevan.widgets.help_finding

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ru.velnevan.utils.dp
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class HelpFindingItemWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var ivImage: AppCompatImageView
    private lateinit var vHelpFindCard: FrameLayout

    init {
        inflate(context, R.layout.w_help_finding, this)
        tvTitle = findViewById(R.id.tvTitle)
        tvSubTitle = findViewById(R.id.tvSubTitle)
        ivImage = findViewById(R.id.ivImage)
        vHelpFindCard = findViewById(R.id.vHelpFindCard)
    }

    override fun setData(item: ItemData) {
        val model = item as HelpFindingPresModel
        tvTitle.text = model.title
        tvSubTitle.text = model.subTitle
        // A new GradientDrawable is built on each bind so every card gets its own color. The
        // radius is 8dp converted to pixels.
        vHelpFindCard.background = GradientDrawable().apply {
            setColor(model.color)
            cornerRadius = 8.dp(context).toFloat()
        }
        // Clearing any pending Glide load and the old drawable first keeps a reused view from
        // showing a previous item's image. It also leaves the view empty when imageUrl is null.
        Glide.with(ivImage.context).clear(ivImage)
        ivImage.setImageDrawable(null)
        if (model.imageUrl != null) {
            Glide.with(ivImage.context)
                .load(model.imageUrl)
                .transform(
                    CenterCrop(),
                    RoundedCorners(8.dp(ivImage.context))
                )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivImage)
        }
        setOnClickListener { item.onClick() }
    }
}
