/*
 * Describes one telecheckup card: an id, title, category, optional description and step caption,
 * and optional step count and position that decide how the progress bar is drawn. onClick receives
 * only the id.
 */
package ru.velnevan.widgets.telecheckup

import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.data.api.network.models.TelecheckupType
import ru.velnevan.widgets.base.ItemData

class TelechackupPresModel(
    val id: Long,
    val type: TelecheckupType?,
    val completeStatus: TelecheckupStatus?,
    val description: String?,
    val title: String,
    val titleStep: String?,
    val countSteps: Int?,
    val currentStepInList: Int?,
    val category: String
) : ItemData {
    var onClick: (Long) -> Unit = {}
}
