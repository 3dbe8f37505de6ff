/*
 * One-shot events; Main is posted after the choice is sent successfully.
 */
package ru.velnevan.app.ui.choice_communication

sealed class ScreenEvent {
    object Main: ScreenEvent()
}
