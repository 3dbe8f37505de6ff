/*
 * The screen is either loading or showing a ready list of calendar items.
 */
package ru.velnevan.app.ui.main.calendar

sealed class ScreenState {

    class Content(val items: List<EventListItem>) : ScreenState()
    object Loading : ScreenState()
}
