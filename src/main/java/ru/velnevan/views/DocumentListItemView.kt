/*
 * Renders one document row: a rounded thumbnail for images or a fixed icon otherwise, plus the
 * name, a date-and-size line and an optional type label. All content arrives through setModel.
 * Each branch there sets visibility, image, margin and label state explicitly, so a row can be
 * rebound to another model without leftovers from the previous one.
 */
package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ru.velnevan.utils.addRipple
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible

class DocumentListItemView(
    context: Context,
    attributeSet: AttributeSet? = null
) : RelativeLayout(context, attributeSet) {

    private val ivImage: ImageView
    private val ivIcon: ImageView
    private val tvFileName: TextView
    private val tvFileInfo: TextView
    private val tvType: TextView

    init {
        inflate(context, R.layout.v_document_list_item, this)
        ivImage = findViewById(R.id.ivImage)
        ivIcon = findViewById(R.id.ivIcon)
        tvFileName = findViewById(R.id.tvFileName)
        tvFileInfo = findViewById(R.id.tvFileInfo)
        tvType = findViewById(R.id.tvType)
        // A fixed minimum height keeps rows equal even when the type label is gone.
        minimumHeight = 95.dp(context)
        addRipple(this)
    }

    fun setModel(model: Model) {
        if (model.isImage) {
            ivImage.visible()
            ivIcon.gone()

            // The URL is loaded center-cropped with 4-dp rounded corners and a cross-fade. The
            // same placeholder shows while loading, on error and as the fallback.
            Glide.with(context)
                .load(model.url)
                .transform(CenterCrop(), RoundedCorners(4.dp(context)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.placeholder_file)
                .error(R.drawable.placeholder_file)
                .fallback(R.drawable.placeholder_file)
                .into(ivImage)
        } else {
            ivImage.gone()
            ivIcon.visible()
            ivIcon.setImageResource(model.iconRes)
        }

        tvFileName.text = model.name
        (tvFileName.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // With a null or blank type, the name takes an 8-dp bottom margin in place of the
            // hidden label. Reassigning layoutParams makes the margin change take effect.
            bottomMargin = if (model.type.isNullOrBlank()) 8.dp(tvFileName.context) else 0
        }.let { tvFileName.layoutParams = it }

        // Date and size are joined by a bullet. For example, date "Mon" and size "2 MB" give "Mon
        // • 2 MB".
        tvFileInfo.text = String.format("%s \u2022 %s", model.date, model.size)

        tvType.text = model.type
        // The label is hidden under the same null-or-blank test that sets the name margin, so the
        // two stay consistent.
        tvType.goneIf(model.type.isNullOrBlank())
    }

    /**
     * url is read only when isImage is true, and iconRes only when it is false.
     */
    class Model(
        val id: Long,
        val url: String,
        @DrawableRes val iconRes: Int,
        val name: String,
        val extension: String,
        val date: String,
        val size: String,
        val type: String?,
        val isImage: Boolean
    )
}
