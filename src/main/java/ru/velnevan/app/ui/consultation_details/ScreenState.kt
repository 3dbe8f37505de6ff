/*
 * The consultation details screen is either loading, failed, or showing one presentation model.
 */
package ru.velnevan.app.ui.consultation_details

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: ConsultationPresModel) : ScreenState()
    object Error : ScreenState()
}
