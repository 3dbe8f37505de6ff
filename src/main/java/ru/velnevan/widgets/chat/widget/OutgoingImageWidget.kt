/*
 * Shows one outgoing chat image message: the widget inflates its layout once, and each setData
 * call fills the owner name and date and picks the status icon from an OutgoingMessage.Status.
 * setPhoto hands the image URL to Glide through a custom bitmap target. When the bitmap arrives,
 * that target compresses it, resizes the ImageView to a landscape or portrait box from the
 * compressed bitmap's shape, and only then shows it.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey

import ru.velnevan.utils.compress
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.chat.OutgoingMessage

class OutgoingImageWidget(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet), Widget {

    private val ivImage: ImageView
    private val tvDate: TextView
    private val tvName: TextView
    private val vStatusSending: View
    private val ivStatusSent: ImageView
    private val ivStatusReceived: ImageView
    private val ivStatusError: ImageView
    private val vgDateAndOwnerNameContainer: ViewGroup

    /**
     * These sizes pass through dp with the target's context before they become layout params. The
     * quality value is handed to compress for every loaded bitmap.
     */
    companion object {
        const val MAX_SIZE_PX = 240
        const val MIN_SIZE_PX = 160
        const val COMPRESS_QUALITY_PERCENT = 50
    }

    init {
        inflate(context, R.layout.w_chat_outgoing_image_message, this)
        ivImage = findViewById(R.id.ivImage)
        tvDate = findViewById(R.id.tvDate)
        tvName = findViewById(R.id.tvName)
        vStatusSending = findViewById(R.id.vStatusSending)
        ivStatusSent = findViewById(R.id.ivStatusSent)
        ivStatusReceived = findViewById(R.id.ivStatusReceived)
        ivStatusError = findViewById(R.id.ivStatusError)
        vgDateAndOwnerNameContainer = findViewById(R.id.vgDateAndOwnerNameContainer)
    }

    /**
     * Throws ClassCastException for any item other than OutgoingImage. Every view is rewritten on
     * each call, so a reused widget keeps nothing from its previous item.
     */
    override fun setData(item: ItemData) {
        val item = item as ChatMessagePresModel.OutgoingImage
        setPhoto(ivImage, item.imageUrl)
        tvDate.text = item.date
        tvName.text = item.owner.name
        // Each of the four lines tests a different status, so at most one status view stays
        // visible. A status outside these four leaves all of them gone.
        vStatusSending.goneIf(item.status != OutgoingMessage.Status.SENDING)
        ivStatusSent.goneIf(item.status != OutgoingMessage.Status.SENT)
        ivStatusReceived.goneIf(item.status != OutgoingMessage.Status.READ)
        ivStatusError.goneIf(item.status != OutgoingMessage.Status.FAILED)
        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)
        // Setting the listener again replaces the one from an earlier bind, so a click reports the
        // item bound most recently.
        ivImage.setOnClickListener { item.onClick(item) }
    }

    /**
     * The URL is loaded as a Bitmap so the target below can inspect and compress it before
     * display. The same drawable serves as both the placeholder and the error image.
     */
    private fun setPhoto(imageView: ImageView, imageUrl: String) {
        Glide
            .with(imageView)
            .asBitmap()
            .load(imageUrl)
            .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_20dp)
            .error(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_20dp)
            // A fresh signature on every load bypasses Glide's cache
            .signature(ObjectKey(System.currentTimeMillis()))
            .into(object: BitmapImageViewTarget(imageView) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Compression runs first, so the orientation check and the displayed image
                    // both use the same compressed bitmap.
                    val compressedBitmap = resource.compress(COMPRESS_QUALITY_PERCENT)
                    setImageViewOrientation(compressedBitmap, imageView)
                    // The superclass puts the bitmap into the ImageView after its layout params
                    // have been changed above.
                    super.onResourceReady(compressedBitmap, transition)
                }
            })
    }

        private fun setImageViewOrientation(resource: Bitmap, target: ImageView) {
            val maxSizePx = MAX_SIZE_PX.dp(target.context)
            val minSizePx = MIN_SIZE_PX.dp(target.context)

            // A square bitmap takes this branch. For example, 800x600 gives a width from
            // MAX_SIZE_PX (240) and a height from MIN_SIZE_PX (160), while 600x800 gives the
            // swapped sizes.
            if (resource.width >= resource.height) {
                target.layoutParams.height = minSizePx
                target.layoutParams.width = maxSizePx
            } else {
                target.layoutParams.height = maxSizePx
                target.layoutParams.width = minSizePx
            }
        }
}
