/*
 * Models the screen as loading, failed, or showing a ConsultationResultsPresModel.
 */
package ru.velnevan.app.ui.consultation_results

sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Content(val item: ConsultationResultsPresModel) : ScreenState()
}
