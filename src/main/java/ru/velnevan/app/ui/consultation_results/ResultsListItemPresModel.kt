/*
 * Defines the row kinds of the consultation results list, each pairing a title with text, document
 * models or recommendation lists. The adapter maps every variant to its own view type and holder.
 */
package ru.velnevan.app.ui.consultation_results

import ru.velnevan.views.DocumentListItemView
import ru.velnevan.widgets.consultation.result.Recommendation

sealed class ResultsListItemPresModel {
    data class TitleAndText(
        val title: String,
        val text: String
    ) : ResultsListItemPresModel()

    data class DocumentsBlock(
        val title: String,
        val files: List<DocumentListItemView.Model>
    ) : ResultsListItemPresModel()

    /**
     * SpecialistsBlock and RecommendationsBlock carry the same Recommendation type, so only the
     * variant decides which holder renders the list.
     */
    data class SpecialistsBlock(
        val title: String,
        val specialists: List<Recommendation>
    ) : ResultsListItemPresModel()

    data class RecommendationsBlock(
        val title: String,
        val recommendations: List<Recommendation>
    ) : ResultsListItemPresModel()
}
