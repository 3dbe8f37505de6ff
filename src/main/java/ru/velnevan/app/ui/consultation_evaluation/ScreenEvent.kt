/*
 * One-time events the evaluation view model sends to close its screen.
 */
package ru.velnevan.app.ui.consultation_evaluation

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
