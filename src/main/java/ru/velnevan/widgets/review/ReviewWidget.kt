/*
 * Binds one ReviewPresModel into a row inflated from w_review. It colours the icon frame and
 * placeholder from the palette, loads the optional photo with Glide, fills the three text fields
 * and wires row and close clicks to the model's callbacks. Views are looked up once after
 * inflation, and setData may run many times on one instance, each call replacing the image, texts
 * and listeners.
 */
package ru.velnevan.widgets.review

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ReviewWidget(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    /**
     * Must come before the findViewById properties, because initializers run in declaration order
     * and the views must exist before they are looked up.
     */
    init {
        inflate(context, R.layout.w_review, this)
    }

    private val vgIconWrapper: FrameLayout = findViewById(R.id.vgIconWrapper)
    private val ivPhotoPlaceholder: AppCompatImageView = findViewById(R.id.ivPhotoPlaceholder)
    private val ivPhoto: AppCompatImageView = findViewById(R.id.ivPhoto)
    private val tvSpecialization: TextView = findViewById(R.id.tvSpecialization)
    private val bClose: AppCompatImageView = findViewById(R.id.bClose)
    private val tvFullName: TextView = findViewById(R.id.tvFullName)
    private val tvDate: TextView = findViewById(R.id.tvDate)

    override fun setData(item: ItemData) {
        // Any other ItemData type fails this cast with ClassCastException.
        val data: ReviewPresModel = item as ReviewPresModel

        vgIconWrapper.background =
            PaletteUtils.drawableContext(context, ColorCodes.LEAD1, 16)
        ivPhotoPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))

        // Cancels any earlier load and empties the view first, so a reused widget whose new
        // imageUrl is null shows no stale photo.
        Glide.with(ivPhoto.context).clear(ivPhoto)
        ivPhoto.setImageDrawable(null)
        data.imageUrl?.let {
            Glide.with(ivPhoto.context)
                .load(it)
                .transform(
                    CenterCrop(),
                    RoundedCorners(16.dp(ivPhoto.context)),
                )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivPhoto)
        }

        tvSpecialization.text = data.specialization
        tvFullName.text = data.fullName
        tvDate.text = data.slotDate

        // Each bind replaces both listeners, so clicks report the most recently bound model.
        setOnClickListener {
            data.onClick.invoke(data)
        }

        bClose.setOnClickListener {
            data.onClose.invoke(data)
        }
    }
}
