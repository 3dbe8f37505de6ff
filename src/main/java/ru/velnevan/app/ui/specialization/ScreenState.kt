/*
 * Lists the states the specialization list can be in: loading, showing items, or failed.
 */
package ru.velnevan.app.ui.specialization

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
    object Error : ScreenState()
}
