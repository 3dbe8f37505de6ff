/*
 * One-shot commands from the view model to the popup; Close is the only one.
 */
package ru.velnevan.app.ui.denote_reason

sealed class ScreenEvent {
    object Close: ScreenEvent()
}
