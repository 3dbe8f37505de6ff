/*
 * Navigation events the screen answers by opening the doctors or clinics list.
 */
package ru.velnevan.app.ui.specialization_details

sealed class ScreenEvent {
    object Doctors: ScreenEvent()
    object Clinics: ScreenEvent()
}
