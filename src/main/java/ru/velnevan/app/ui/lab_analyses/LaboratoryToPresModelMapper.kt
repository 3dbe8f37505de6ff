package ru.velnevan.app.ui.lab_analyses

import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.widgets.analyzes.laboratory.LaboratoryPresModel

/**
 * Missing id and coordinates become 0, so a laboratory without coordinates maps to latitude 0.0,
 * longitude 0.0.
 */
class LaboratoryToPresModelMapper {
    fun map(from: AnalysisLaboratory) =
        LaboratoryPresModel(
            id = from.id ?: 0L,
            name = from.name,
            price = from.priceFormat,
            address = from.address,
            picture = from.picture,
            workTime = from.workTime,
            lat = from.latitude?.toDouble() ?: 0.0,
            lng = from.longitude?.toDouble() ?: 0.0
        )
}
