/*
 * Renders a MedcardPresModel as a list row. init inflates w_medcard into this LinearLayout and
 * caches its child views, and setData fills them each time an item is bound. The icon circle is
 * painted with the palette colour LEAD1 and the placeholder is tinted with LEAD2. Glide loads the
 * avatar, when present, into ivPhoto and crops it to a circle. The divider is hidden on the last
 * row, and taps go to the model's onClick.
 */
package ru.velnevan.widgets.medcard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.invisibleIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class MedcardWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs), Widget {

    private lateinit var vgIconWrapper: ViewGroup
    private lateinit var ivPhotoPlaceholder: ImageView
    private lateinit var ivPhoto: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvRelationship: TextView
    private lateinit var vDivider: View

    init {
        inflate(context, R.layout.w_medcard, this)
        vgIconWrapper = findViewById(R.id.vgIconWrapper)
        ivPhotoPlaceholder = findViewById(R.id.ivPhotoPlaceholder)
        ivPhoto = findViewById(R.id.ivPhoto)
        tvName = findViewById(R.id.tvName)
        tvRelationship = findViewById(R.id.tvRelationship)
        vDivider = findViewById(R.id.vDivider)
    }

    override fun setData(item: ItemData) {
        // Smart-casts item for the rest of the method; any other ItemData type throws
        // ClassCastException.
        item as MedcardPresModel
        // Background and tint are recomputed on every bind rather than once in init.
        vgIconWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        ivPhotoPlaceholder.setTintColor(
            PaletteUtils.findColor(context, ColorCodes.LEAD2)
        )
        ivPhotoPlaceholder.setImageResource(item.avatarPlaceholderResId)
        // With a null avatar ivPhoto is cleared, so a reused view does not keep an earlier card's
        // photo.
        item.avatar?.let {
            // 48.dp converts to pixels, and override with one value sets both width and height, so
            // Glide sizes the image to that square before circleCrop.
            Glide.with(context)
                .load(it)
                .override(48.dp(context))
                .circleCrop()
                .into(ivPhoto)
        } ?: Glide.with(context).clear(ivPhoto)
        tvName.text = item.name
        tvRelationship.text = item.relationship
        // Hidden only on the last row, so no divider trails the final card.
        vDivider.invisibleIf(item.isLast)

        // Replaces any earlier listener when the view is rebound to another item.
        setOnClickListener {
            item.onClick.invoke(item)
        }
    }
}
