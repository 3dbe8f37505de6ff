package ru.velnevan.app.ui.telecheckup

import ru.velnevan.data.api.network.models.TelecheckupStep
import ru.velnevan.widgets.telecheckup.step.StepPresModel

class TelecheckupStepToPresModelMapper {

    /**
     * position is written to the model's position as is, with no offset added, and selectStep is
     * false unless passed.
     */
    fun map(from: TelecheckupStep, position: Int, selectStep: Boolean = false) : StepPresModel {
        return StepPresModel(
            id = from.id,
            title = from.title.orEmpty(),
            completeStatus = from.completeStatus,
            position = position,
            selectStep = selectStep,
        )
    }

}
