/*
 * Screen states: Loading until data arrives, then Content with the doctor model.
 */
package ru.velnevan.app.ui.consultation_info

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(
        val item: DoctorPresModel
    ) : ScreenState()
}
