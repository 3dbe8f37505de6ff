package ru.velnevan.widgets.resale.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setHtmlText
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.resale.ResaleCardPresModel

/**
 * Text-only resale card with no close button, so the buy button is the only action it reports.
 */
class ChatMessageWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    Widget, KoinComponent {
    private val translationInteractor: TranslationInteractor by inject()

    private val tvTitle: TranslatableTextDrView
    private val tvDescription: TranslatableTextDrView
    private val bBuy: TranslatableTextDrView

    init {
        inflate(context, R.layout.w_resale_chat_message, this)

        tvTitle = findViewById(R.id.tvTitle)
        tvDescription = findViewById(R.id.tvDescription)
        bBuy = findViewById(R.id.bBuy)
    }

    override fun setData(item: ItemData) {
        (item as ResaleCardPresModel).apply {
            tvTitle.setHtmlText(title)
            tvDescription.setHtmlText(description)
            // Hides the description when it is null or empty, so it takes no space in the layout.
            tvDescription.goneIf(description.isNullOrEmpty())

            // Null or empty buttonText falls back to the cached "banner.button.buy" translation.
            bBuy.text = if (buttonText.isNullOrEmpty().not()) {
                buttonText
            } else {
                translationInteractor.findTranslationInCache("banner.button.buy")
            }

            // The BANNER_CHAT_MESSAGE value tells this layout apart in analytics; the event is
            // tracked before onBuy runs.
            bBuy.setOnClickListener {
                AnalyticalService.trackEvent(
                    eventName = MetricType.BANNER_EVENT.value,
                    eventKey = title,
                    eventContent = MetricType.BANNER_CHAT_MESSAGE.value
                )
                onBuy.invoke(id)
            }
        }
    }
}
