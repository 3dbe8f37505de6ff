/*
 * Converts a network Laboratory into the list widget's pres model. Null strings become empty
 * strings, a missing metro list becomes an empty list, and a missing station colour falls back to
 * a dark grey. Every result is flagged as telecheckup.
 */
package ru.velnevan.app.ui.labaratory.lab_list

import ru.velnevan.data.api.network.models.Laboratory
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.analyzes.laboratory.LaboratoryPresModel
import ru.velnevan.widgets.metro.MetroPresModel

class LaboratoryToPresModelMapper {
    fun map(from: Laboratory) = LaboratoryPresModel(
        id = from.id,
        name = from.name,
        address = from.address ?: "",
        picture = from.icon ?: "",
        stations = from.metro?.map {
            MetroPresModel(
                name = it.name ?: "",
                color = (it.color ?: "#3C3C3C").parseColor(),
                wayTime = it.wayTime ?: ""
            )
        } ?: emptyList(),
        workTime = from.workingTime ?: "",
        lat = from.latitude,
        lng = from.longitude,
        telecheckup = true
    )
}
