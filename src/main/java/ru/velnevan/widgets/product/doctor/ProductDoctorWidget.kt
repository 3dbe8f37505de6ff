/*
 * Draws a doctor card from a ProductDoctorPresModel. Views are looked up once after inflation, and
 * setData repaints every part of the card on each bind. The star drawables and the avatar oval are
 * tinted from the palette, and the avatar is loaded through Glide after any earlier request on
 * that view is cleared. The like button's tint follows the liked flag, and tapping it hands the
 * model to onLikeClicked; nothing in this class changes liked itself.
 */
package ru.velnevan.widgets.product.doctor

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.willy.ratingbar.BaseRatingBar
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class ProductDoctorWidget(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private var doctorId: Long? = null
    private var vgAvatarWrapper: ViewGroup
    private var ivAvatarPlaceholder: ImageView
    private var ivAvatar: ImageView
    private var tvName: TextView
    private var bLike: ImageView
    private var tvPrice: TextView
    private var tvNearest: TextView
    private var rbRating: BaseRatingBar

    init {
        inflate(context, R.layout.w_product_doctor, this)
        vgAvatarWrapper = findViewById(R.id.vgAvatarWrapper)
        ivAvatarPlaceholder = findViewById(R.id.ivAvatarPlaceholder)
        ivAvatar = findViewById(R.id.ivAvatar)
        tvName = findViewById(R.id.tvName)
        bLike = findViewById(R.id.bLike)
        tvPrice = findViewById(R.id.tvPrice)
        tvNearest = findViewById(R.id.tvNearest)
        rbRating = findViewById(R.id.rbRating)
    }

    override fun setData(item: ItemData) {

        // Throws ClassCastException if any other kind of ItemData is bound here.
        item as ProductDoctorPresModel

        doctorId = item.id

        // mutate() gives this copy its own drawable state, so the tint does not recolor other uses
        // of the same resource drawable.
        context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_star_filled)
            .mutate().apply {
                setTint(PaletteUtils.findColor(context, ColorCodes.ACCENT4))
            }.also {
                rbRating.setFilledDrawable(it)
            }

        context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_star_empty)
            .mutate().apply {
                setTint(PaletteUtils.findColor(context, ColorCodes.POLLAR2))
            }.also {
                rbRating.setEmptyDrawable(it)
            }

        vgAvatarWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)

        ivAvatarPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))

        // Cancels any load left from a previous bind and blanks the image. A recycled card then
        // does not show the previous doctor's avatar, and a null avatar leaves it empty.
        Glide.with(ivAvatar.context).clear(ivAvatar)
        ivAvatar.setImageDrawable(null)

        if (item.avatar != null) {
            Glide.with(ivAvatar.context)
                .load(item.avatar)
                .override(dp(40, ivAvatar.context))
                .circleCrop()
                .into(ivAvatar)
        }

        tvName.setText(item.name)
        rbRating.setRating(item.rating)
        bLike.setTintColor(
            if (item.liked) PaletteUtils.findColor(
                context, ColorCodes.ACCENT4
            ) else PaletteUtils.findColor(
                context, ColorCodes.COAL2
            )
        )
        tvNearest.setText(item.nearestSlot)

        // The slot is hidden when it is null, empty or only whitespace.
        tvNearest.goneIf(item.nearestSlot.isNullOrBlank())

        tvPrice.setText(item.price)

        like(item.liked)

        // This only reports the tap. The tint changes when the model is bound again with a new
        // liked value.
        bLike.setOnClickListener {
            (item as ProductDoctorPresModel).onLikeClicked(item as ProductDoctorPresModel)
        }
    }

    /**
     * Tints the like button ACCENT4 when liked and COAL2 otherwise.
     */
    private fun like(liked: Boolean) {
        if (liked) bLike.setTintColor(PaletteUtils.findColor(context, ColorCodes.ACCENT4))
        else bLike.setTintColor(PaletteUtils.findColor(context, ColorCodes.COAL2))
    }
}
