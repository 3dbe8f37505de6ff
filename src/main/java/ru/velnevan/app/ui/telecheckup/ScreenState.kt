/*
 * Lists the states the telecheckup screen renders: a loader, an error, a step carrying what is
 * needed to build its fragment, or an unavailable step with an optional image and title.
 */
package ru.velnevan.app.ui.telecheckup

import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.data.api.network.models.TelecheckupType

sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Step(
        val telecheckupId: Long,
        val telecheckupStepImage: String?,
        val stepId: Long,
        val type: TelecheckupType,
        val stepCompleteStatus: TelecheckupStatus,
        val lastStep: Boolean
    ) : ScreenState()
    class StepUnavailable(val image: String?, val title: String?) : ScreenState()
}
