/*
 * Renders a closable info card with a small icon. Tapping anywhere on the card reports an
 * info-icon analytics event and calls onClick with the card id, while the close button reports a
 * close event and calls onClose. The title and description are HTML, and the description and icon
 * are hidden when their values are null or empty.
 */
package ru.velnevan.widgets.resale.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.resale.ResaleCardPresModel

class InfoIconWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {
    private lateinit var ivIcon: AppCompatImageView
    private lateinit var tvTitle: TranslatableTextDrView
    private lateinit var bClose: DrImageView
    private lateinit var tvDescription: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_resale_info_icon, this)
        ivIcon = findViewById(R.id.ivIcon)
        tvTitle = findViewById(R.id.tvTitle)
        bClose = findViewById(R.id.bClose)
        tvDescription = findViewById(R.id.tvDescription)
    }

    override fun setData(item: ItemData) {
        val data = item as ResaleCardPresModel

        tvTitle.setHtmlText(data.title)
        tvDescription.setHtmlText(data.description)
        tvDescription.goneIf(data.description.isNullOrEmpty())

        ivIcon.apply {
            // Clearing first cancels any load still running for a previous item, so an old icon
            // cannot land on this card after it is rebound.
            Glide.with(context).clear(this)
            setImageDrawable(null)
            if (data.imageUrl.isNullOrEmpty().not()) {
                Glide.with(context)
                        .load(data.imageUrl)
                        .override(dp(40, this.context))
                        .transform(
                                CenterCrop()
                        )
                        .into(this)
            }
        }
        ivIcon.goneIf(data.imageUrl.isNullOrEmpty())

        // The listener sits on the whole widget, and the close button has its own listener, so
        // taps on the close button go to onClose rather than onClick.
        setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.BANNER_EVENT.value,
                data.title,
                MetricType.BANNER_INFO_ICON.value
            )
            data.onClick(data.id)
        }
        bClose.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.BANNER_EVENT.value,
                data.title,
                MetricType.BANNER_CLOSE.value
            )
            data.onClose()
        }
    }
}
