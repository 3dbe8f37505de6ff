package ru.velnevan.widgets.resale.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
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
 * Resale card with a small icon, a close button and a buy button; setData accepts only
 * ResaleCardPresModel and throws ClassCastException for any other ItemData.
 */
class ButtonIconWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget,
    KoinComponent {
    private val translationInteractor: TranslationInteractor by inject()

    private val ivIcon: AppCompatImageView
    private val tvTitle: TranslatableTextDrView
    private val bClose: DrImageView
    private val tvDescription: TranslatableTextDrView
    private val bBuy: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_resale_button_icon, this)

        ivIcon = findViewById(R.id.ivIcon)
        tvTitle = findViewById(R.id.tvTitle)
        bClose = findViewById(R.id.bClose)
        tvDescription = findViewById(R.id.tvDescription)
        bBuy = findViewById(R.id.bBuy)
    }

    override fun setData(item: ItemData) {
        (item as ResaleCardPresModel).apply {
            tvTitle.setHtmlText(title)
            tvDescription.setHtmlText(description)
            tvDescription.goneIf(description.isNullOrEmpty())
            // Clears the old icon first so a recycled view never shows the previous card's image
            // while the new one loads or when this card has none.
            Glide.with(ivIcon.context).clear(ivIcon)
            ivIcon.setImageDrawable(null)
            if (imageUrl.isNullOrEmpty().not()) {
                Glide.with(ivIcon.context)
                    .load(imageUrl)
                    .override(40.dp(ivIcon.context))
                    .transform(
                        CenterCrop()
                    )
                    .into(ivIcon)
            }
            ivIcon.goneIf(imageUrl.isNullOrEmpty())

            // An empty or null buttonText falls back to the cached "banner.button.buy"
            // translation, so the button never shows blank text from the model.
            bBuy.text =
                if (buttonText.isNullOrEmpty().not()) {
                    buttonText
                } else {
                    translationInteractor.findTranslationInCache("banner.button.buy")
                }

            // Listeners are replaced on every setData, so a reused view always reports the title
            // and callbacks of the card bound last.
            bClose.setOnClickListener {
                AnalyticalService.trackEvent(
                    eventName = MetricType.BANNER_EVENT.value,
                    eventKey = title,
                    eventContent = MetricType.BANNER_CLOSE.value
                )
                // Analytics is sent before the callback, so the event is recorded even if onClose
                // removes this widget.
                onClose.invoke()
            }
            bBuy.setOnClickListener {
                AnalyticalService.trackEvent(
                    eventName = MetricType.BANNER_EVENT.value,
                    eventKey = title,
                    eventContent = MetricType.BANNER_BUTTON_ICON.value
                )
                onBuy.invoke(id)
            }
        }
    }
}
