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
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.resale.ResaleCardPresModel

/**
 * Resale card with a larger rounded image inside a CardView; setData accepts only
 * ResaleCardPresModel and throws ClassCastException otherwise.
 */
class ButtonWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget,
    KoinComponent {
    private val translationInteractor: TranslationInteractor by inject()
    private val tvTitle: TranslatableTextDrView
    private val bClose: DrImageView
    private val tvDescription: TranslatableTextDrView
    private val cvImage: CardView
    private val ivImage: AppCompatImageView
    private val bBuy: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_resale_button, this)

        tvTitle = findViewById(R.id.tvTitle)
        bClose = findViewById(R.id.bClose)
        tvDescription = findViewById(R.id.tvDescription)
        cvImage = findViewById(R.id.cvImage)
        ivImage = findViewById(R.id.ivImage)
        bBuy = findViewById(R.id.bBuy)
    }

    override fun setData(item: ItemData) {
        (item as ResaleCardPresModel).apply {
            tvTitle.setHtmlText(title)
            tvDescription.setHtmlText(description)
            tvDescription.goneIf(description.isNullOrEmpty())
            // Clears the previous image so a recycled card without imageUrl does not keep a stale
            // picture, and a loading one shows nothing until Glide delivers.
            Glide.with(ivImage.context).clear(ivImage)
            ivImage.setImageDrawable(null)
            if (imageUrl.isNullOrEmpty().not()) {
                Glide.with(ivImage.context)
                    .load(imageUrl)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(16.dp(ivImage.context))
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(ivImage)
            }
            ivImage.goneIf(imageUrl.isNullOrEmpty())
            // The CardView is hidden together with the image; hiding only the image would leave an
            // empty card frame taking space.
            cvImage.goneIf(imageUrl.isNullOrEmpty())

            // Falls back to the cached buy translation when buttonText is null or empty.
            bBuy.text = if (buttonText.isNullOrEmpty().not()) {
                buttonText
            } else {
                translationInteractor.findTranslationInCache("banner.button.buy")
            }

            bClose.setOnClickListener {
                AnalyticalService.trackEvent(
                    eventName = MetricType.BANNER_EVENT.value,
                    eventKey = title,
                    eventContent = MetricType.BANNER_CLOSE.value
                )
                onClose.invoke()
            }
            bBuy.setOnClickListener {
                // Same BANNER_EVENT as the icon variant, but the BANNER_BUTTON value tells the two
                // layouts apart in analytics.
                AnalyticalService.trackEvent(
                    eventName = MetricType.BANNER_EVENT.value,
                    eventKey = title,
                    eventContent = MetricType.BANNER_BUTTON.value
                )
                onBuy.invoke(id)
            }
        }
    }
}
