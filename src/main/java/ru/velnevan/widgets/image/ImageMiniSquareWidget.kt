/*
 * Renders an ImageMiniPresModel as a small square tile. The constructor inflates the layout and
 * caches ivImage and ivIcon. setData uses isImage to pick one of them, shows it and hides the
 * other, then routes tile clicks back to the model's onClick.
 */
package ru.velnevan.widgets.image

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ImageMiniSquareWidget : LinearLayout, Widget{
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private lateinit var ivImage: ImageView
    private lateinit var ivIcon: ImageView

    init {
        inflate(context,R.layout.w_image_mini_square,this)
        ivImage = findViewById(R.id.ivImage)
        ivIcon = findViewById(R.id.ivIcon)
    }

    override fun setData(item: ItemData) {
        // Smart-casts item, and any other ItemData type throws ClassCastException.
        item as ImageMiniPresModel
        if (item.isImage) {
            // Glide decodes the file at 55 dp, crops it to fill the view and rounds the corners by
            // 2 dp. It shows placeholder_file while loading or if decoding fails.
            Glide.with(context)
                .load(item.file)
                .override(dp(55, context))
                .transform(CenterCrop(), RoundedCorners(dp(2, context)))
                .placeholder(ru.velnevan.base.R.drawable.placeholder_file)
                .error(ru.velnevan.base.R.drawable.placeholder_file)
                .fallback(ru.velnevan.base.R.drawable.placeholder_file)
                .into(ivImage)
            // Both views are toggled on every call, so rebinding with the other kind leaves no
            // stale view visible.
            gone(ivIcon)
            visible(ivImage)
        } else {
            ivIcon.setImageResource(item.iconRes)
            visible(ivIcon)
            gone(ivImage)

        }
        // Replaces any earlier listener, and the lambda captures this item.
        this.setOnClickListener { item.onClick(item) }
    }
}
