/*
 * Builds the list of description cards shown on the analysis details screen from one Description.
 * There are always five cards, in a fixed order. Each card takes its title from the translation
 * cache by a fixed key and its text from one Description field. A card's visibility flag depends
 * only on whether its own text is non-empty, except for the first card.
 */
package ru.velnevan.app.ui.analyses_details

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.data.api.network.models.Description
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.analyzes.description.DescriptionPresModel

class DescriptionToPresModelMapper : KoinComponent {
    /**
     * Resolved lazily by Koin on first use, so the mapper can be built with no arguments, as its
     * DI factory does.
     */
    private val translationInteractor : TranslationInteractor by inject()
    fun map(
        from: Description,
        title : String? = null,
        term : String? = null
    ) : List<DescriptionPresModel>{
        val result: MutableList<DescriptionPresModel> = mutableListOf()

        // Only this card carries the optional title and term. It stays visible if any of title,
        // term or analyses is non-empty, so a null analyses text with a term of 3 days still shows
        // the card.
        result += DescriptionPresModel(
            title = translationInteractor.findTranslationInCache("analyse.info.description"),
            description = from.analyses,
            isShowCard = !title.isNullOrEmpty() || !term.isNullOrEmpty() || !from.analyses.isNullOrEmpty(),
            bioTitle = title,
            term = term
        )

        result += DescriptionPresModel(
            title = translationInteractor.findTranslationInCache("analyse.info.when.need.title"),
            description = from.tested,
            isShowCard = !from.tested.isNullOrEmpty()
        )

        result += DescriptionPresModel(
            title = translationInteractor.findTranslationInCache("analyse.info.preparation.title"),
            description = from.research,
            isShowCard = !from.research.isNullOrEmpty()
        )

        result += DescriptionPresModel(
            title = translationInteractor.findTranslationInCache("analyse.info.restrictions.title"),
            description = from.contAndRest,
            isShowCard = !from.contAndRest.isNullOrEmpty()
        )

        result += DescriptionPresModel(
            title = translationInteractor.findTranslationInCache("analyse.info.interpretation.title"),
            description = from.interOfAnalyses,
            isShowCard = !from.interOfAnalyses.isNullOrEmpty()
        )
        // Hidden cards are kept in the list and flagged by isShowCard rather than removed, so the
        // size is always five.
        return result
    }
}
