/*
 * One-off events for the screen; CloseScreen closes it.
 */
package ru.velnevan.app.ui.bind_bank_card

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
