/*
 * One-off navigation request carrying the id and title of the tapped analysis.
 */
package ru.velnevan.app.ui.analyzes

sealed class ScreenEvent {
    class Details(val id: Long, val title: String): ScreenEvent()
}
