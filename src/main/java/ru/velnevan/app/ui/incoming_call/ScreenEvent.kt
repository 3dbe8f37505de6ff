/*
 * One-shot navigation events sent from the incoming-call view model.
 */
package ru.velnevan.app.ui.incoming_call

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
