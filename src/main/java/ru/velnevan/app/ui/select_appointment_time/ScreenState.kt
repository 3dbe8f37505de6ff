/*
 * The appointment-time screen is in exactly one state: loading, showing content, or error.
 */
package ru.velnevan.app.ui.select_appointment_time

sealed class ScreenState {

    object Loading : ScreenState()
    object Content : ScreenState()
    object Error : ScreenState()

}
