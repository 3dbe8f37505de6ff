/*
 * One-off screen events, with navigating up as the only one.
 */
package ru.velnevan.app.ui.analyzes_order

sealed class ScreenEvent {
    object NavigateUp : ScreenEvent()
}
