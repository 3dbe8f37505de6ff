/*
 * Turns a network ShopProductShortInfo into the ShopProductPresModel a shop product card displays.
 * Prices and old prices become formatted strings with their currency sign, and a zero price is
 * shown as a cached translation instead. A badge color is used only when it contains "#";
 * otherwise the badge falls back to white.
 */
package ru.velnevan.app.ui.main.shop

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.ShopProductShortInfo
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.formatPrice
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.product.shop.ShopProductPresModel

class ShopProductToPresModelMapper : KoinComponent {
    /**
     * Koin resolves this on first access, so the first map call needs a TranslationInteractor
     * registered in the graph.
     */
    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Prices are shown as whole numbers: value.toInt() truncates, so 149.9 becomes "149" before
     * formatPrice, while priceData keeps the raw float.
     */
    fun map(from: ShopProductShortInfo): ShopProductPresModel = with(from) {
        ShopProductPresModel(
            id = id,
            imageUrl = imageUrl,
            title = title,
            shortDescription = description,
            price = if (price.value == 0.0f) {
                // A price of exactly 0.0 shows the translated text for this key, with its first
                // letter upper-cased, instead of "0". An old price is still formatted as a number
                // if one is present.
                translationInteractor.findTranslationInCache("shop.product.card.price")
                    .replaceFirstChar { it.uppercase() }
            } else {
                "${formatPrice(price.value.toInt().toString())} ${price.currencySign}"
            },
            oldPrice = oldPrice?.let { "${formatPrice(it.value.toInt().toString())} ${it.currencySign}" },
            badge = badge?.let { badgePM ->
                ShopProductPresModel.Badge(
                    text = badgePM.text,
                    backgroundColor = parseColor(if (badgePM.color?.contains("#") == true) badgePM.color ?: "#FFFFFF" else "#FFFFFF")
                )
            },
            priceData = price.value
        )
    }

}
