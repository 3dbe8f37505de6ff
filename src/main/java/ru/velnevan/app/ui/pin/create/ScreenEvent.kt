/*
 * One-off signal that is posted once the PIN is saved and the follow-up data has loaded.
 */
package ru.velnevan.app.ui.pin.create

sealed class ScreenEvent {

    object NextStep : ScreenEvent()

}
