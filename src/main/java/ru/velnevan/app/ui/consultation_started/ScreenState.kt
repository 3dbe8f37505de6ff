/*
 * The screen states for the consultation view: Loading, or Content holding the mapped model.
 */
package ru.velnevan.app.ui.consultation_started

internal sealed class ScreenState {
    object Loading : ScreenState()

  class Content(
        val item: ConsultationPresModel,
    ) : ScreenState()
}
