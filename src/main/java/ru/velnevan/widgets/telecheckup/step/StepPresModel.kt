/*
 * Step fields read by StepWidget.setData; onClick defaults to a no-op, and StepWidget invokes it
 * with this model on tap.
 */
package ru.velnevan.widgets.telecheckup.step

import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.widgets.base.ItemData

class StepPresModel(val id: Long,
                    val title: String,
                    val completeStatus: TelecheckupStatus,
                    val position: Int,
                    val selectStep:Boolean = false): ItemData {
    var onClick: (StepPresModel) -> Unit = {}
}
