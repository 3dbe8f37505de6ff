/*
 * One-off events for the screen; closing the screen is the only one.
 */
package ru.velnevan.app.ui.clinic_filter

sealed class ScreenEvent {

    object CloseScreen : ScreenEvent()
}
