/*
 * One-off popup events: CloseScreen makes the fragment close the top screen.
 */
package ru.velnevan.app.ui.select_language

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
