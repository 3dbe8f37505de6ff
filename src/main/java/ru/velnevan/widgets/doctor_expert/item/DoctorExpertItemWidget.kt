/*
 * Renders one expert doctor card. The init block inflates w_doctor_expert and caches its child
 * views. On each call, setData recolors the rating stars and avatar placeholder from the palette,
 * reloads the avatar and fills the text fields. Passing anything other than DoctorExpertPresModel
 * fails the cast at the top of setData.
 */
package ru.velnevan.widgets.doctor_expert.item

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.willy.ratingbar.BaseRatingBar
import java.util.Locale
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.doctor_expert.DoctorExpertPresModel

class DoctorExpertItemWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    Widget {

  private lateinit var vgIconWrapper: FrameLayout
  private lateinit var ivPhotoPlaceholder: AppCompatImageView
  private lateinit var ivPhoto: AppCompatImageView
  private lateinit var tvPrice: TextView
  private lateinit var tvSpecializationName: TextView
  private lateinit var tvExperience: TextView
  private lateinit var rbRating: BaseRatingBar
  private lateinit var bMore: TextView
  private lateinit var tvFullName: TextView


  init {
    inflate(context, R.layout.w_doctor_expert, this)
    vgIconWrapper = findViewById(R.id.vgIconWrapper)
    ivPhotoPlaceholder = findViewById(R.id.ivPhotoPlaceholder)
    ivPhoto = findViewById(R.id.ivPhoto)
    tvPrice = findViewById(R.id.tvPrice)
    tvSpecializationName = findViewById(R.id.tvSpecializationName)
    tvExperience = findViewById(R.id.tvExperience)
    rbRating = findViewById(R.id.rbRating)
    bMore = findViewById(R.id.bMore)
    tvFullName = findViewById(R.id.tvFullName)
  }

  override fun setData(item: ItemData) {
    item as DoctorExpertPresModel

    with(rbRating) {
      // mutate() gives this view its own drawable state, so tinting the star does not recolor
      // other users of the same resource.
      val filled = getDrawableCompat(context, ru.velnevan.base.R.drawable.ic_star_filled).mutate()
      filled.setTint(PaletteUtils.findColor(context, ColorCodes.ACCENT4))
      setFilledDrawable(filled)
    }

    with(rbRating) {
      // Empty stars are mutated and tinted the same way, using the POLLAR2 palette color.
      val empty = getDrawableCompat(context, ru.velnevan.base.R.drawable.ic_star_empty).mutate()
      empty.setTint(PaletteUtils.findColor(context, ColorCodes.POLLAR2))
      setEmptyDrawable(empty)
    }

    with(vgIconWrapper) {
        background = PaletteUtils.drawableOval(context, code = ColorCodes.LEAD1)
    }
    with(ivPhotoPlaceholder) {
        setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
    }
    with(vgIconWrapper) {
        background = PaletteUtils.drawableOval(context, code = ColorCodes.LEAD1)
    }
    with(ivPhotoPlaceholder) {
        setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2)  )
    }

    // Clearing the pending Glide request and the old image first stops a previous doctor's photo
    // from staying visible when this model has no avatar.
    with(ivPhoto) {
      Glide.with(context).clear(this)
      setImageDrawable(null)
      // A null avatar leaves ivPhoto empty. Otherwise the image is sized to 40 dp and cropped to a
      // circle.
      item.avatar?.let { path ->
        Glide.with(context)
          .load(path)
          .override(40.dp(context))
          .circleCrop()
          .into(ivPhoto)
      }

    }
    tvFullName.text = item.name
    rbRating.rating = item.rating
    // Locale.ROOT makes the uppercasing independent of the device language.
    tvSpecializationName.text = item.specialization.uppercase(Locale.ROOT)
    tvPrice.text = item.priceText
    tvExperience.text = item.experience

    // Each bind replaces the previous listener, so the button reports the current model's id.
    bMore.setOnClickListener {
      (item as DoctorExpertPresModel).onClick(item.id)
    }
  }
}
