/*
 * Converts a network laboratory into its presentation model, turning missing optional text fields
 * into empty strings and a missing metro list into an empty list.
 */
package ru.velnevan.app.ui.labaratory.details

import ru.velnevan.data.api.network.models.Laboratory
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.metro.MetroPresModel

class LaboratoryToPresModelMapper {

    fun map(from: Laboratory) = LaboratoryPresModel(
        id = from.id,
        title = from.name,
        iconUrl = from.icon ?: "",
        address = from.address ?: "",
        metroStations = from.metro?.map {
            // Stations without a color fall back to a fixed color.
            MetroPresModel(it.name ?: "", it.color?.parseColor() ?: "#3C3C3C".parseColor(), it.wayTime ?: "")
        } ?: listOf(),
        workTimeDescription = from.workingTime ?: ""
    )
}
