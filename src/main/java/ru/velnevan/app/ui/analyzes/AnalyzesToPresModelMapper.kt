/*
 * Builds a list model from an analysis, using 0 or empty text for missing fields; isAdd is true
 * when the basket holds the same id.
 */
package ru.velnevan.app.ui.analyzes

import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.widgets.analyzes.analysis.AnalysisPresModel

class AnalyzesToPresModelMapper {

    fun map(from: Analysis, basket: List<Analysis>?): AnalysisPresModel = AnalysisPresModel(
        id = from.id ?: 0,
        name = from.name ?: "",
        timeToDone = from.timeToDone ?: "",
        price = from.priceFormat ?: "",
        isAdd = basket?.any { it.id == from.id } ?: false
    )
}
