/*
 * Call screen state: a loading placeholder, or content holding the doctor's display data.
 */
package ru.velnevan.app.ui.call

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: DoctorInfoPresModel) : ScreenState()
}
