/*
 * Binds a FilePresModel into the inflated w_file views. Image files load from url through Glide
 * into a rounded preview, and other files show a static icon. Text fields, the divider, the arrow
 * and the check mark follow the model's values. Row taps go to onClick, flipping selected first
 * when showCheck is set, while preview taps go to onImageClicked.
 */
package ru.velnevan.widgets.file.item

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.DrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.file.FilePresModel

class FileItemWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs),
    Widget {

    private val ivIcon: AppCompatImageView
    private val ivImage: AppCompatImageView
    private val tvFileName: TranslatableTextDrView
    private val tvFileInfo: TranslatableTextDrView
    private val tvType: TranslatableTextDrView
    private val vDivider: DrView
    private val vRightArrow: DrImageView
    private val ivSelected: DrImageView

    init {
        inflate(context, R.layout.w_file, this)

        ivIcon = findViewById(R.id.ivIcon)
        ivImage = findViewById(R.id.ivImage)
        tvFileName = findViewById(R.id.tvFileName)
        tvFileInfo = findViewById(R.id.tvFileInfo)
        tvType = findViewById(R.id.tvType)
        vDivider = findViewById(R.id.vDivider)
        vRightArrow = findViewById(R.id.vRightArrow)
        ivSelected = findViewById(R.id.ivSelected)
    }

    @SuppressLint("CheckResult")
    override fun setData(item: ItemData) {
        // Any model type other than FilePresModel throws ClassCastException here.
        val model = item as FilePresModel

        // Both views are switched on every bind, so a widget bound again never keeps the previous
        // file's preview or icon showing.
        if (model.isImage) {
            ivImage.visible()
            ivIcon.gone()

            // One placeholder covers loading, failure and a null url. CenterCrop runs before
            // RoundedCorners, so the 4 dp corners are cut from the already cropped image.
            Glide.with(context)
                .load(model.url)
                .transform(CenterCrop(), RoundedCorners(dp(4, context)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(ru.velnevan.base.R.drawable.placeholder_file)
                .error(ru.velnevan.base.R.drawable.placeholder_file)
                .fallback(ru.velnevan.base.R.drawable.placeholder_file)
                .into(ivImage)
        } else {
            ivImage.gone()
            ivIcon.visible()
            ivIcon.setImageResource(model.iconRes)
        }

        // A name of report with extension pdf shows report.pdf, and an empty extension still
        // leaves the trailing dot.
        tvFileName.text = "${model.name}.${model.extension}"
        tvFileInfo.text = "${model.date} • ${model.size}"
        tvType.text = model.type

        goneIf(vDivider, model.isLast)
        goneIf(vRightArrow, !model.showRightArrow)
        goneIf(ivSelected, !model.selected)

        // This listener is set on every bind, even for non-image files whose preview is gone.
        ivImage.setOnClickListener {
            (item as FilePresModel).onImageClicked(item)
        }

        // Each bind replaces the row listener. With showCheck, a tap flips selected on the model
        // itself and updates the check mark without a rebind. It then calls onClick with the new
        // state, so false becomes true and the check appears.
        when (model.showCheck) {
            true -> setOnClickListener {
                (item as FilePresModel).apply {
                    selected = !selected
                    goneIf(ivSelected, !selected)
                    onClick(this)
                }
            }
            else -> setOnClickListener {
                (item as FilePresModel).apply {
                    onClick(this)
                }
            }
        }
    }
}
