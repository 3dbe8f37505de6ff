/*
 * Defines the states of the select-host screen: Loading, and Content carrying the widget items to
 * show.
 */
package ru.velnevan.app.ui.select_host

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
