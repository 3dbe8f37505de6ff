/*
 * The screen is either loading or showing mapped filter content.
 */
package ru.velnevan.app.ui.clinic_filter

sealed class ScreenState {

    class Content(val item: ClinicFilterPresModel) : ScreenState()

    object Loading : ScreenState()
}
