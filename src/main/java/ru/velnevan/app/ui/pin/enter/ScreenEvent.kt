/*
 * Screen events; NextStep is the only event.
 */
package ru.velnevan.app.ui.pin.enter

sealed class ScreenEvent {
    object NextStep : ScreenEvent()
}
