/*
 * One-off screen actions: start the call, show an error with a title and description, or close.
 */
package ru.velnevan.app.ui.call

sealed class ScreenEvent {
    object StartCall : ScreenEvent()
    class ShowErrorScreen(val title: String, val description: String) : ScreenEvent()
    object CloseScreen : ScreenEvent()
}
