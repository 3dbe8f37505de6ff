/*
 * Renders a closable info card with an optional rounded image. A tap on the card logs an info
 * analytics event and calls onClick with the id, and the close button logs a close event and calls
 * onClose. Like the other resale widgets, it inflates its layout once in init and rebinds the
 * text, image and listeners on each setData call.
 */
package ru.velnevan.widgets.resale.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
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

class InfoWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {
    private lateinit var tvTitle: TranslatableTextDrView
    private lateinit var bClose: DrImageView
    private lateinit var tvDescription: TranslatableTextDrView
    private lateinit var cvImage: CardView
    private lateinit var ivImage: AppCompatImageView

    init {
        inflate(context, R.layout.w_resale_info, this)
        tvTitle = findViewById(R.id.tvTitle)
        bClose = findViewById(R.id.bClose)
        tvDescription = findViewById(R.id.tvDescription)
        cvImage = findViewById(R.id.cvImage)
        ivImage = findViewById(R.id.ivImage)
    }

    override fun setData(item: ItemData) {
        // setData accepts only ResaleCardPresModel; any other ItemData throws ClassCastException.
        val data = item as ResaleCardPresModel

        tvTitle.setHtmlText(data.title)
        tvDescription.setHtmlText(data.description)
        tvDescription.goneIf(data.description.isNullOrEmpty())

        ivImage.apply {
            Glide.with(context).clear(this)
            setImageDrawable(null)
            if (data.imageUrl.isNullOrEmpty().not()) {
                Glide.with(context)
                        .load(data.imageUrl)
                        .transform(
                                CenterCrop(),
                                RoundedCorners(dp(16, this.context))
                        )
                        .transition(
                                DrawableTransitionOptions.withCrossFade()
                        )
                        .into(this)
            }
        }
        // Only the card container is hidden when the URL is null or empty; the image view's own
        // visibility is left unchanged.
        cvImage.goneIf(data.imageUrl.isNullOrEmpty())

        setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.BANNER_EVENT.value,
                data.title,
                MetricType.BANNER_INFO.value
            )
            data.onClick(data.id)
        }

        // Analytics is logged before onClose runs, so the event is recorded whatever the callback
        // does next.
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
