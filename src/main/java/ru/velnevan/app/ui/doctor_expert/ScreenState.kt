/*
 * Models the screen as loading, showing one doctor details item, or failed.
 */
package ru.velnevan.app.ui.doctor_expert

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(
        val item: DoctorDetailsPresModel
    ) : ScreenState()

    object Error : ScreenState()
}
