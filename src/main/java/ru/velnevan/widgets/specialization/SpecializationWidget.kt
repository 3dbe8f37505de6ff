/*
 * Shows one specialization as a rounded thumbnail next to a title. The init block inflates the
 * layout and caches the three child views. setData then loads the image through Glide, sets the
 * title and routes clicks to the model's own callback.
 */
package ru.velnevan.widgets.specialization

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ru.velnevan.utils.dp
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class SpecializationWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private val ivImage: ImageView
    private val tvTitle: TranslatableTextDrView
    private val vDivider: View

    init {
        inflate(context, R.layout.w_specialization, this)
        ivImage = findViewById(R.id.ivImage)
        tvTitle = findViewById(R.id.tvTitle)
        vDivider = findViewById(R.id.vDivider)
    }

    override fun setData(item: ItemData) {
        // This is an unchecked cast, so passing any other ItemData throws a ClassCastException.
        item as SpecializationPresModel
        with(item) {
            val roundedDimension = 12.dp(context)
            // The same rounded grey drawable is used while loading, on load failure and when image
            // is null, so a missing picture still shows a shape.
            Glide.with(context)
                .load(image)
                .override(48.dp(context))
                .transform(CenterCrop(), RoundedCorners(roundedDimension))
                .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
                .error(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
                .fallback(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_12dp)
                .into(ivImage)
            tvTitle.text = title
            // The listener is replaced on every bind, so a reused view reports the most recently
            // bound model.
            setOnClickListener { onClick(item) }
        }
    }
}
