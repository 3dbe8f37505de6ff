/*
 * Turns a network ProductInfo into a ProductPresModel of display strings, taking labels from
 * translations already cached in TranslationInteractor. Price texts branch on whether
 * priceData.currentPrice equals 0f. Otherwise amounts are cut to whole numbers, passed through
 * formatPrice and followed by the currency symbol; for example, 1500.75f becomes "1500" before
 * formatting.
 */
package ru.velnevan.app.ui.main.shop.productcard

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.data.api.network.models.ProductInfo
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.formatPrice
import ru.velnevan.utils.parseColor

class ShopProductToPresModelMapper : KoinComponent {

    /**
     * Injected lazily by Koin, so it is resolved on the first map call rather than at
     * construction.
     */
    private val translationsRepository: TranslationInteractor by inject()

    /**
     * priceAdditionalInfo gets a second line only when oldPrice is null or 0f. A null id maps to
     * 0, and a badge missing text or color gets empty text and #FFFFFF.
     */
    fun map(from: ProductInfo): ProductPresModel {
        return ProductPresModel(
            id = from.id ?: 0,
            imageUrl = from.imageUrl,
            title = from.nameFull,
            shortDescription = from.htmlDescription,
            duration = "${from.duration} ${translationsRepository.findTranslationInCache("product.card.day")}",
            price = if (from.priceData?.currentPrice == 0f) {
                // Only the first character is upper-cased, so a cached label "free" shows as
                // "Free".
                translationsRepository.findTranslationInCache("product.card.price.free").replaceFirstChar { it.uppercase() }
            } else {
                "${from.priceData?.currentPrice?.toInt().toString().formatPrice()} ${from.priceData?.currency?.symbol}"
            },
            oldPrice = from.priceData?.oldPrice?.let {
                "${it.toInt().toString().formatPrice()} ${from.priceData?.currency?.symbol}"
            },
            finalPrice = if (from.priceData?.currentPrice == 0f) {
                "${translationsRepository.findTranslationInCache("product.card.arrange")}"
            } else {
                // The buy-for label and one space come before the same price text used for price.
                translationsRepository.findTranslationInCache("product.card.buy.for") + " " + "${from.priceData?.currentPrice?.toInt().toString().formatPrice()} ${from.priceData?.currency?.symbol}"
            },
            priceAdditionalInfo = translationsRepository.findTranslationInCache("product.card.product.price") + if ((from.priceData?.oldPrice != null) && (from.priceData?.oldPrice != 0f)) {
                ""
            } else {
                "\n"+translationsRepository.findTranslationInCache("product.card.product.price.product")
            },
            badge = from.badge?.let { badge ->
                ProductPresModel.Badge(
                    text = badge.text ?: "",
                    backgroundColor = parseColor(badge.color ?: "#FFFFFF")
                )
            },
            hasSpecialists = from.specializations
        )
    }
}
