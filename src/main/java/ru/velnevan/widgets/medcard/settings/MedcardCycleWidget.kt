/*
 * Binds a MedcardPresModel to a round photo inside palette-colored ovals. The init block inflates
 * the layout and looks up the four views once, so setData can run many times on the same view.
 * setData paints the backgrounds and the placeholder tint, sets an optional placeholder image, and
 * then loads the photo with Glide.
 */
package ru.velnevan.widgets.medcard.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide

import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class MedcardCycleWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs),
    Widget {
    private lateinit var vgWrapper: FrameLayout
    private lateinit var vgIconWrapper: FrameLayout
    private lateinit var ivPhotoPlaceholder: AppCompatImageView
    private lateinit var ivPhoto: AppCompatImageView

    init {
        inflate(context, R.layout.w_cycle_medcard, this)

        vgWrapper = findViewById(R.id.vgWrapper)
        vgIconWrapper = findViewById(R.id.vgIconWrapper)
        ivPhotoPlaceholder = findViewById(R.id.ivPhotoPlaceholder)
        ivPhoto = findViewById(R.id.ivPhoto)
    }

    override fun setData(item: ItemData) {
        // Any other ItemData type throws ClassCastException here. After the cast, item is
        // smart-cast for the lines below.
        item as MedcardPresModel

        vgWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.COLOR4)

        vgIconWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        ivPhotoPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))

        val image = ivPhoto
        item.imagePlaceholderResId?.let {
            ivPhotoPlaceholder.setImageResource(it)
        }
        // Clearing the pending Glide request and the old drawable stops a reused view from showing
        // an earlier photo when imageUrl is null or the new photo is still loading.
        Glide.with(image.context).clear(image)
        image.setImageDrawable(null)
        if (item.imageUrl != null) {
            // Decodes the image at a 40 dp square and crops it to a circle to fit the oval
            // wrapper.
            Glide.with(image.context)
                .load(item.imageUrl)
                .override(40.dp(image.context))
                .circleCrop()
                .into(image)
        }
    }
}
