/*
 * Copies a laboratory's name and already formatted price into a price row model, without
 * formatting anything itself.
 */
package ru.velnevan.app.ui.analyses_details

import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.widgets.analyzes.lab_price.LaboratoryPricePresModel

class LaboratoryToPresModelMapper {
    fun map(from: AnalysisLaboratory) : LaboratoryPricePresModel {
        return LaboratoryPricePresModel(
            title = from.name,
            price = from.priceFormat
        )
    }
}
