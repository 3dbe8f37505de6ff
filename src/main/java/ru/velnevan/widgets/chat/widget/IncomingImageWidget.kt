/*
 * Shows an incoming image message: setData binds an IncomingImage item to the avatar, the picture,
 * and the name and date, and forwards tap and long-tap to the item's callbacks. setPhoto loads the
 * picture as a Bitmap through Glide. A custom target compresses the bitmap and sizes the ImageView
 * by orientation before passing the bitmap to the standard bitmap display. Loading and failure
 * show the same rectangle drawable.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

import ru.velnevan.base.R as BaseR
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.compress
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.invisibleIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.widgets.R
import ru.velnevan.widgets.createMenu
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel

class IncomingImageWidget(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    /**
     * Sizes are in dp and are converted with dp(). A landscape or square picture gets a 240 by 160
     * frame and a portrait one gets 160 by 240. Quality 15 is passed to compress for every loaded
     * picture.
     */
    companion object {
        const val MIN_SIZE_PX = 160
        const val MAX_SIZE_PX = 240
        const val COMPRESS_QUALITY_PERCENT = 15
    }

    /**
     * Kotlin runs initializers in declaration order, so inflation must come before the
     * findViewById properties below.
     */
    init {
        inflate(context, R.layout.w_chat_incoming_image_message, this)
    }

    private val vgAvatarWrapper: ViewGroup = findViewById(R.id.vgAvatarWrapper)
    private val ivAvatarPlaceholder: ImageView = findViewById(R.id.ivAvatarPlaceholder)
    private val ivOwnerAvatar: ImageView = findViewById(R.id.ivOwnerAvatar)
    private val ivImage: ImageView = findViewById(R.id.ivImage)
    private val tvOwnerName: TextView = findViewById(R.id.tvOwnerName)
    private val tvDate: TextView = findViewById(R.id.tvDate)
    private val vgDateAndOwnerNameContainer: ViewGroup = findViewById(R.id.vgDateAndOwnerNameContainer)
    private val vgCard: CardView = findViewById(R.id.vgCard)

    override fun setData(item: ItemData) {
        val item = item as ChatMessagePresModel.IncomingImage

        vgAvatarWrapper.background =
            PaletteUtils.drawableOval(
                context = context,
                code = ColorCodes.LEAD1
            )
        ivAvatarPlaceholder.setTintColor(
            PaletteUtils.findColor(
                context = context,
                code = ColorCodes.LEAD2
            )
        )
        Glide.with(context)
            .load(item.owner.avatar)
            .override(dp(40, context))
            .circleCrop()
            .into(ivOwnerAvatar)
        ivOwnerAvatar.invisibleIf(!item.ownerAvatarVisible)

        setPhoto(ivImage, item.imageUrl)

        tvOwnerName.text = item.owner.name
        tvDate.text = item.date

        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)

        // A tap passes this item to its own onClick, so the handler knows which message was
        // opened.
        ivImage.setOnClickListener {
            with(item) { onClick.invoke(item) }
        }

        // The menu is anchored to the tapped image. Returning true consumes the long press, so no
        // click follows it.
        ivImage.setOnLongClickListener {
            createMenu(
                context,
                view = it,
                onMenuItemClickAnswer = {
                    with(item) { onAnswerClick.invoke(item) }
                },
                onMenuItemClickCopy = {
                    with(item) { onCopyClick.invoke(item) }
                }
            )
            true
        }
    }

    private fun setPhoto(imageView: ImageView, imageUrl: String) {
        // Glide ties the request to the ImageView, so a new load into a reused row replaces the
        // earlier request for that view.
        Glide.with(imageView)
            .asBitmap()
            .load(imageUrl)
            .placeholder(BaseR.drawable.rectangle_fill_f0f0f0_radius_20dp)
            .error(BaseR.drawable.rectangle_fill_f0f0f0_radius_20dp)
            .into(object : BitmapImageViewTarget(imageView) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Orientation is measured on the compressed bitmap, and that same bitmap is
                    // the one displayed.
                    val compressedBitmap = resource.compress(COMPRESS_QUALITY_PERCENT)
                    setImageViewOrientation(compressedBitmap, imageView)
                    // The super call does the actual display of the compressed bitmap, including
                    // any transition.
                    super.onResourceReady(compressedBitmap, transition)
                }
            })
    }

    /**
     * The target's existing layoutParams are changed in place. A 1200x800 bitmap gives a width of
     * dp(240) and a height of dp(160). Because the test is width >= height, an 800x800 bitmap is
     * treated as landscape too.
     */
    fun setImageViewOrientation(resource: Bitmap, target: ImageView) {
        val maxSize = dp(MAX_SIZE_PX, target.context)
        val minSize = dp(MIN_SIZE_PX, target.context)

        if (resource.width >= resource.height) {
            target.layoutParams.height = minSize
            target.layoutParams.width = maxSize
        } else {
            target.layoutParams.height = maxSize
            target.layoutParams.width = minSize
        }
    }
}
