/*
 * Renders a buy banner with an HTML title and description, a close button and a buy button. Each
 * button sends an analytics event with the card title before calling the model's callback. The
 * button label comes from the model, and when the model has none it falls back to a translation
 * looked up in the cache.
 */
package ru.velnevan.widgets.resale.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.resale.ResaleCardPresModel

class DoctorWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget, KoinComponent {
    /**
     * Resolved lazily from Koin on first access, which happens only when buttonText is null or
     * empty.
     */
    private val translationInteractor: TranslationInteractor by inject()

    private lateinit var tvTitle: TranslatableTextDrView
    private lateinit var tvDescription: TranslatableTextDrView
    private lateinit var bClose: DrImageView
    private lateinit var bBuy: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_resale_doctor, this)
        tvTitle = findViewById(R.id.tvTitle)
        tvDescription = findViewById(R.id.tvDescription)
        bClose = findViewById(R.id.bClose)
        bBuy = findViewById(R.id.bBuy)
    }

    override fun setData(item: ItemData) {
        val data = item as ResaleCardPresModel

        tvTitle.setHtmlText(data.title)
        tvDescription.setHtmlText(data.description)

        // An empty string counts as missing, just like null, so the cached translation for the buy
        // key is shown instead.
        bBuy.text =
            if (data.buttonText.isNullOrEmpty()) translationInteractor.findTranslationInCache("banner.button.buy")
            else data.buttonText

        // Listeners are replaced on every setData, so a reused view always acts on the latest
        // data.
        bClose.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.BANNER_EVENT.value,
                data.title,
                MetricType.BANNER_CLOSE.value
            )
            data.onClose()
        }

        bBuy.setOnClickListener {
            AnalyticalService.trackEvent(
                MetricType.BANNER_EVENT.value,
                data.title,
                MetricType.BANNER_DOCTOR.value
            )
            data.onBuy(data.id)
        }
    }
}
