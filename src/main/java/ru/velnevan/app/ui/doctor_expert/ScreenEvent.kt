/*
 * Declares the closed set of screen events; Chat is its only case.
 */
package ru.velnevan.app.ui.doctor_expert

sealed class ScreenEvent {
    object Chat : ScreenEvent()
}
