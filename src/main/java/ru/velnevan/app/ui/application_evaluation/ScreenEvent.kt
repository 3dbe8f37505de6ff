/*
 * Events from the view model to the popup; the flag chooses message or review.
 */
package ru.velnevan.app.ui.application_evaluation

sealed class ScreenEvent {
    class CloseScreen(val showDialog: Boolean) : ScreenEvent()
}
