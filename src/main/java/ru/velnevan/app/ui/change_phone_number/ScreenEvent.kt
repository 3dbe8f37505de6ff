/*
 * One-off commands to the screen; NavigateUp closes the top screen.
 */
package ru.velnevan.app.ui.change_phone_number

sealed class ScreenEvent {
    object NavigateUp : ScreenEvent()
}
