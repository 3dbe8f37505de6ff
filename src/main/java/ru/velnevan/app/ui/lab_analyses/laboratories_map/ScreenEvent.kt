/*
 * One-off events the laboratory map view model posts to its screen.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_map

sealed class ScreenEvent {
    object Location : ScreenEvent()
}
