/*
 * Popup list states: Loading shows the list progress, and Content carries the widgets to display.
 */
package ru.velnevan.app.ui.select_language

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
