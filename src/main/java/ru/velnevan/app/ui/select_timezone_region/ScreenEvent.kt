/*
 * One-off screen events; closing the screen is the only one.
 */
package ru.velnevan.app.ui.select_timezone_region

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
