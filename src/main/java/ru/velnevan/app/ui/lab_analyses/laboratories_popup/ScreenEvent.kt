/*
 * One-off actions the popup asks its host fragment to perform.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_popup

sealed class ScreenEvent {
    class SelectCard(val labId: Long) : ScreenEvent()
    object CloseScreen : ScreenEvent()
}
