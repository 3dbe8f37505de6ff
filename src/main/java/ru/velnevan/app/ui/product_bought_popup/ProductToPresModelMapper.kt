/*
 * Builds the popup's display model from a Product, composing a two-line description from cached
 * translations, the duration value and the formatted start date.
 */
package ru.velnevan.app.ui.product_bought_popup

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.data.api.network.models.Product
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager

class ProductToPresModelMapper : KoinComponent {

    /**
     * Both dependencies are resolved from Koin lazily, on the first call to map.
     */
    private val dateTimeFormatter: DateTimeFormatterManager by inject()
    private val translationInteractor: TranslationInteractor by inject()

    fun map(from: Product): ProductPresModel {
        val url = from.imageUrl
        val title = from.name.orEmpty()
        val duration = translationInteractor.findTranslationInCache("product.bought.duration")
        val durationValue = from.duration
        val durationDays = translationInteractor.findTranslationInCache("product.bought.duration.days")
        val durationFrom = translationInteractor.findTranslationInCache("product.bought.duration.from")
        val date = dateTimeFormatter.toHumanReadableFormat(
            date = from.dateStart,
            alwaysFullFormat = true,
            monthForm = DateTimeFormatterManager.MonthForm.SECOND,
        )
            .lowercase()

        // With translations "access for", "days" and "from", a duration of 30 and a date of "5
        // march", the result is "Access for 30 days\nfrom 5 march г."; only the first character of
        // the whole string is uppercased, and the date stays lowercased.
        val description = "$duration $durationValue $durationDays\n$durationFrom $date г."
            .replaceFirstChar { it.uppercase() }

        return ProductPresModel(
            url = url,
            title = title,
            description = description
        )
    }

}
