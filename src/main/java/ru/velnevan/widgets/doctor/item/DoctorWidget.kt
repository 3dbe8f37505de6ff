/*
 * Inflates the w_doctor layout and caches its child views, then binds a DoctorPresModel in
 * setData. A bind applies palette colours, loads the avatar with Glide, fills the texts and hides
 * the empty ones. It also attaches click listeners that pass taps to the model's callbacks. The
 * like state lives in the view's isFavorite field and is copied back to the model's `liked`. One
 * view may be bound many times, so each bind resets the image, the listeners and the like tint.
 */
package ru.velnevan.widgets.doctor.item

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
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.doctor.DoctorPresModel

class DoctorWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private lateinit var vgIconWrapper: FrameLayout
    private lateinit var ivPhotoPlaceholder: AppCompatImageView
    private lateinit var ivPhoto: AppCompatImageView
    private lateinit var tvPrice: TextView
    private lateinit var tvSpecializationName: TextView
    private lateinit var tvFullName: TextView
    private lateinit var tvExperience: TextView
    private lateinit var rbRating: BaseRatingBar
    private lateinit var bLike: AppCompatImageView
    private lateinit var tvAppointmentTypes: TextView
    private lateinit var tvNearestAppointment: TextView
    private lateinit var bSelectSlot: TextView
    private lateinit var vgRating: LinearLayout

    /**
     * The layout has to be inflated before findViewById can find the children, and every lateinit
     * field has to be set here before setData uses it.
     */
    init {
        inflate(context, R.layout.w_doctor, this)
        vgIconWrapper = findViewById(R.id.vgIconWrapper)
        ivPhotoPlaceholder = findViewById(R.id.ivPhotoPlaceholder)
        ivPhoto = findViewById(R.id.ivPhoto)
        tvPrice = findViewById(R.id.tvPrice)
        tvSpecializationName = findViewById(R.id.tvSpecializationName)
        tvFullName = findViewById(R.id.tvFullName)
        tvExperience = findViewById(R.id.tvExperience)
        rbRating = findViewById(R.id.rbRating)
        bLike = findViewById(R.id.bLike)
        tvAppointmentTypes = findViewById(R.id.tvAppointmentTypes)
        tvNearestAppointment = findViewById(R.id.tvNearestAppointment)
        bSelectSlot = findViewById(R.id.bSelectSlot)
        vgRating = findViewById(R.id.vgRating)
    }

    private var doctorId: Long? = null
    /**
     * This is the view's copy of the like state. Each bind seeds it from the model's `liked`, and
     * each tap on the like button flips it.
     */
    private var isFavorite: Boolean = false

    /**
     * The item must be a DoctorPresModel, or the cast throws ClassCastException. After the cast, a
     * smart cast lets the rest of the method use the model's fields.
     */
    override fun setData(item: ItemData) {
        (item as DoctorPresModel)
        doctorId = item.id
        isFavorite = item.liked
        // mutate() gives this drawable its own state, so the tint does not change other users of
        // the same star resource.
        rbRating.setFilledDrawable(
            context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_star_filled).mutate().apply {
                setTint(PaletteUtils.findColor(context, ColorCodes.ACCENT4))
            }
        )
        rbRating.setEmptyDrawable(
            context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_star_empty).mutate().apply {
                setTint(PaletteUtils.findColor(context, ColorCodes.POLLAR2))
            }
        )
        vgIconWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        ivPhotoPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        bSelectSlot.setThemeBackground(ColorCodes.LEAD1, ColorCodes.COAL2)
        vgIconWrapper.background = PaletteUtils.drawableOval(context, ColorCodes.LEAD1)
        ivPhotoPlaceholder.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))
        // Clearing cancels a pending load from an earlier bind, so a reused view cannot show the
        // wrong doctor's photo. It also leaves the photo empty when the avatar is null.
        Glide.with(ivPhoto.context).clear(ivPhoto)
        ivPhoto.setImageDrawable(null)
        item.avatar?.let { avatar ->
            Glide.with(ivPhoto.context)
                .load(avatar)
                .override(40.dp(ivPhoto.context))
                .circleCrop()
                .into(ivPhoto)
        }

        tvFullName.text = item.name
        rbRating.rating = item.rating
        // A rating under 1, such as 0.5, hides the stars and disables the rating group, so the
        // review tap does nothing. A rating of 4.5 shows both and keeps the tap.
        rbRating.goneIf(item.rating < 1)
        vgRating.isEnabled = item.rating >= 1
        // Locale.ROOT keeps the uppercasing the same on every device locale. A missing
        // specialization or title gives empty text, and the view stays visible.
        tvSpecializationName.text = item.specialization?.title?.toUpperCase(Locale.ROOT) ?: ""

        tvNearestAppointment.text = item.nearestAppointmentDate
        // Null or whitespace-only text hides the view.
        tvNearestAppointment.goneIf(item.nearestAppointmentDate.isNullOrBlank())

        tvAppointmentTypes.text = item.appointmentTypes
        tvAppointmentTypes.goneIf(item.appointmentTypes.isNullOrBlank())

        tvPrice.text = item.priceText
        tvExperience.text = item.experience
        // Only an empty string hides the experience text. A blank one such as "  " stays visible,
        // and the price is never hidden.
        tvExperience.goneIf(item.experience.isEmpty())

        // Each bind sets the listeners again so they capture the current model and replace those
        // from an earlier bind.
        bSelectSlot.setOnClickListener { item.onSelectSlotClicked(item) }
        // The view keeps its own copy of the state, seeded from `liked`, and flips it on each tap;
        // the model is updated too, so rebinding the same model keeps the new state.
        bLike.setOnClickListener {
            isFavorite = !isFavorite
            item.liked = isFavorite
            like(isFavorite)
            // For example, if `liked` is false, a tap sets both copies to true, tints the button
            // ACCENT4 and calls onLikeClicked(id, true).
            item.onLikeClicked(item.id, isFavorite)
        }
        vgRating.setOnClickListener { item.onReviewClicked(item) }
        vgIconWrapper.setOnClickListener { item.onDoctorClicked(item) }

        // This applies the tint for the bound state, so a reused view does not keep the last
        // doctor's like colour.
        like(isFavorite)
    }

    /**
     * This only recolours the button: ACCENT4 when liked, the same colour as the filled stars, and
     * COAL2 otherwise.
     */
    private fun like(liked: Boolean) {
        bLike.setTintColor(PaletteUtils.findColor(bLike.context, if (liked) ColorCodes.ACCENT4 else ColorCodes.COAL2))
    }
}
