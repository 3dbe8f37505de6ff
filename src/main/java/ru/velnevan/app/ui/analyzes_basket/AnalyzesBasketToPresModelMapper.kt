/*
 * Converts a network Analysis into the basket row presentation model, copying its fields across.
 */
package ru.velnevan.app.ui.analyzes_basket

import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.widgets.analyzes.analysys_backet.AnalysisBasketPresModel

class AnalyzesBasketToPresModelMapper {

    fun map(from: Analysis): AnalysisBasketPresModel {
        return AnalysisBasketPresModel(
            id = from.id?:0L,
            name = from.name,
            price = from.priceFormat,
            timeToDone = from.timeToDone
        )
    }

}
