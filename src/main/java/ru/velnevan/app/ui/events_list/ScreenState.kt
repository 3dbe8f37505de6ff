/*
 * Holds the three exclusive states the events list can show: loading, loaded items, or error.
 */
package ru.velnevan.app.ui.events_list

sealed class ScreenState {
    object Loading: ScreenState()
    class Content(val items: List<EventsListItemPresModel>): ScreenState()
    object Error: ScreenState()
}
