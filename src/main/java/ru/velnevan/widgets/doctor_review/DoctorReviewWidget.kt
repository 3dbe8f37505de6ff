/*
 * Renders one doctor review card: the reviewer's avatar and name, the date, a star rating, the
 * body text and an optional reply block. The init block inflates the layout once and caches each
 * child view in a nullable field. setData restyles the stars and the avatar backdrop with palette
 * colours, reloads both avatars through Glide and fills the text views. Each call clears both
 * images before loading, so nothing from an earlier item stays visible.
 */
package ru.velnevan.widgets.doctor_review

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.willy.ratingbar.BaseRatingBar
import org.koin.core.component.KoinComponent
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.base.R as BaseR

class DoctorReviewWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs), Widget, KoinComponent {
    /**
     * These are filled in init, and every use goes through ?., so a view id missing from the
     * layout skips that step instead of crashing.
     */
    private var rbRating: BaseRatingBar? = null
    private var vgAvatarWrapper: FrameLayout? = null
    private var ivAvatarPlaceholder: AppCompatImageView? = null
    private var ivAvatar: AppCompatImageView? = null
    private var tvName: TranslatableTextDrView? = null
    private var tvDate: TranslatableTextDrView? = null
    private var tvText: TranslatableTextDrView? = null
    private var vgFeedback: LinearLayout? = null
    private var ivAvatarFeedback: AppCompatImageView? = null
    private var tvNameFeedback: TranslatableTextDrView? = null
    private var tvDateFeedback: TranslatableTextDrView? = null
    private var tvTextFeedback: TranslatableTextDrView? = null

    init {
        inflate(context, R.layout.w_doctor_review, this)

        rbRating = findViewById(R.id.rbRating)
        vgAvatarWrapper = findViewById(R.id.vgAvatarWrapper)
        ivAvatarPlaceholder = findViewById(R.id.ivAvatarPlaceholder)
        ivAvatar = findViewById(R.id.ivAvatar)
        tvName = findViewById(R.id.tvName)
        tvDate = findViewById(R.id.tvDate)
        tvText = findViewById(R.id.tvText)
        vgFeedback = findViewById(R.id.vgFeedback)
        ivAvatarFeedback = findViewById(R.id.ivAvatarFeedback)
        tvNameFeedback = findViewById(R.id.tvNameFeedback)
        tvDateFeedback = findViewById(R.id.tvDateFeedback)
        tvTextFeedback = findViewById(R.id.tvTextFeedback)
    }

    override fun setData(item: ItemData) {
        // Non-review data throws ClassCastException here.
        item as DoctorReviewPresModel

        // mutate() gives this drawable its own state, so tinting it does not recolour other users
        // of the same resource. The palette colours are looked up again on every setData call.
        rbRating?.setFilledDrawable(
            context.getDrawableCompat(BaseR.drawable.ic_star_filled).mutate().apply {
                setTint(PaletteUtils.findColor(context, ColorCodes.ACCENT4))
            }
        )
        rbRating?.setEmptyDrawable(
            context.getDrawableCompat(BaseR.drawable.ic_star_empty).mutate().apply {
                setTint(PaletteUtils.findColor(context, ColorCodes.POLLAR2))
            }
        )
        // A new oval GradientDrawable is built on each call and filled with the LEAD1 palette
        // colour.
        vgAvatarWrapper?.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            this.setColor(PaletteUtils.findColor(context, ColorCodes.LEAD1))
        }
        ivAvatarPlaceholder?.setTintColor(PaletteUtils.findColor(context, ColorCodes.LEAD2))

        // This cancels any pending Glide request for the view and empties it, so a null owner
        // avatar leaves the image blank instead of showing an earlier picture.
        ivAvatar?.let { Glide.with(context).clear(it) }
        ivAvatar?.setImageDrawable(null)
        // Only a null URL skips loading here, so an empty string is still passed to Glide. The
        // feedback avatar check below also skips empty strings.
        if (item.owner.avatar != null) {
            ivAvatar?.let {
                // The image is sized to 48 dp converted to pixels and cropped to a circle.
                Glide.with(context)
                    .load(item.owner.avatar)
                    .override(dp(48, context))
                    .circleCrop()
                    .into(it)
            }
        }

        tvName?.setText(item.owner.name)
        tvDate?.setText(item.date)
        rbRating?.rating = item.rating
        tvText?.setText(item.text)
        // Text made only of spaces hides the body view, although that text is still set first.
        tvText?.goneIf(item.text.isBlank())

        // The reply block shows only when both the feedback text and the date are non-empty. A
        // null feedback hides it, and so does a reply that has a name and avatar but no date.
        vgFeedback?.goneIf(item.feedback?.text.isNullOrEmpty() || item.feedback?.date.isNullOrEmpty())

        // ivAvatarFeedback is cleared first, so when this avatar is empty it does not keep whatever
        // the view showed before.
        ivAvatarFeedback?.let { Glide.with(context).clear(it) }
        ivAvatarFeedback?.setImageDrawable(null)
        // The load runs only for a non-empty URL. If it fails, Glide shows ic_logo_near instead,
        // which the owner avatar does not do.
        if (!item.feedback?.avatar.isNullOrEmpty()) {
            ivAvatarFeedback?.let {
                Glide.with(context)
                    .load(item.feedback?.avatar)
                    .override(dp(48, context))
                    .error(BaseR.drawable.ic_logo_near)
                    .circleCrop()
                    .into(it)
            }
        }

        // These are set even when vgFeedback is hidden. With a null feedback, each view is passed
        // null.
        tvNameFeedback?.setText(item.feedback?.fio)
        tvDateFeedback?.setText(item.feedback?.date)
        tvTextFeedback?.setText(item.feedback?.text)
    }
}
