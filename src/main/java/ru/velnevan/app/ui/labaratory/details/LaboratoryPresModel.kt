/*
 * Immutable display data for one laboratory, filled by the mapper from a network laboratory.
 */
package ru.velnevan.app.ui.labaratory.details

import ru.velnevan.widgets.metro.MetroPresModel

class LaboratoryPresModel(
    val id: Long,
    val iconUrl: String?,
    val title: String,
    val address: String,
    val metroStations: List<MetroPresModel>,
    val workTimeDescription: String
)
