package ru.velnevan.app.ui.labaratory.lab_list

import ru.velnevan.data.api.network.models.Laboratory
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.analyzes.laboratory.LaboratoryPresModel
import ru.velnevan.widgets.metro.MetroPresModel

class LaboratoryToPresModelMapper {
    /**
     * Missing optional text becomes an empty string, and a missing metro list becomes an empty
     * list, so the widget never receives null.
     */
    fun map(from: Laboratory) = LaboratoryPresModel(
        id = from.id,
        name = from.name,
        address = from.address ?: "",
        icon = from.icon ?: "",
        metroStations = from.metro?.map {
            MetroPresModel(
                name = it.name ?: "",
                color = (it.color ?: "#3C3C3C").parseColor(),
                time = it.wayTime ?: ""
            )
        } ?: emptyList(),
        schedule = from.workingTime ?: "",
        lat = from.latitude,
        lng = from.longitude,
        canOpenMap = true
    )
}
