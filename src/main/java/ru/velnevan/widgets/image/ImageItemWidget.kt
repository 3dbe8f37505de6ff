/*
 * Shows a single image for an ImagePresModel. Construction inflates w_image_item into this
 * LinearLayout and caches ivImage, so setData can be called at any point afterwards. Each call
 * hands the model's title string to Glide as the image source, which center-crops it to fill the
 * view and cross-fades it in.
 */
package ru.velnevan.widgets.image

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ImageItemWidget :LinearLayout, Widget{
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private lateinit var ivImage: AppCompatImageView


    init {
        inflate(context,R.layout.w_image_item,this)
        ivImage = findViewById(R.id.ivImage)

    }

    override fun setData(item: ItemData) {
        val image = item as ImagePresModel
        Glide.with(context)
            .load(image.title)
            .centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(ivImage)
    }


}
