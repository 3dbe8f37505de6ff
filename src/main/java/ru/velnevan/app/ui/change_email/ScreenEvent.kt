/*
 * Defines one-off events sent from the view model to the screen, with NavigateUp as the only one.
 */
package ru.velnevan.app.ui.change_email

sealed class ScreenEvent {
    object NavigateUp : ScreenEvent()
}
