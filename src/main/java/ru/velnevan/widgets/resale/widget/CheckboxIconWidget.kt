package ru.velnevan.widgets.resale.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import ru.velnevan.utils.dp
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.resale.ResaleCardPresModel

/**
 * Resale card with a checkbox; it keeps the check state in the view itself, not in the bound
 * model.
 */
class CheckboxIconWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    Widget {

    private val ivIcon: AppCompatImageView
    private val tvTitle: TranslatableTextDrView
    private val bCheck: DrImageView
    private val tvDescription: TranslatableTextDrView

    /**
     * Holds the value the next tap will report, not what is shown. It starts true, so the first
     * tap sends true, shows the "yes" drawable and flips to false.
     */
    private var checkBox = true

    init {
        inflate(context, R.layout.w_resale_checkbox_icon, this)

        ivIcon = findViewById(R.id.ivIcon)
        tvTitle = findViewById(R.id.tvTitle)
        bCheck = findViewById(R.id.bCheck)
        tvDescription = findViewById(R.id.tvDescription)
    }

    override fun setData(item: ItemData) {
        (item as ResaleCardPresModel).apply {
            tvTitle.setHtmlText(title)
            tvDescription.setHtmlText(description)
            tvDescription.goneIf(description.isNullOrEmpty())
            // Clears the old icon so a reused view does not show the previous card's image.
            Glide.with(ivIcon.context).clear(ivIcon)
            ivIcon.setImageDrawable(null)
            if (imageUrl.isNullOrEmpty().not()) {
                Glide.with(ivIcon.context)
                    .load(imageUrl)
                    .override(40.dp(ivIcon.context))
                    .transform(CenterCrop())
                    .into(ivIcon)
            }
            ivIcon.goneIf(imageUrl.isNullOrEmpty())

            checkBox(false)
            bCheck.setOnClickListener {
                // The callback gets the value before it flips, which matches the drawable that
                // checkBox() then shows.
                onCheckBox.invoke(id, checkBox)
                checkBox(checkBox)
            }
        }
    }

    /**
     * Shows the drawable for value, then stores its opposite so taps alternate true, false, true.
     */
    private fun checkBox(value: Boolean) {
        val drawableCompat = when (value) {
            true -> context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_check_boxes_yes)
            else -> context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_check_box_no)
        }
        bCheck.setImageDrawable(drawableCompat)
        checkBox = !value
    }
}
