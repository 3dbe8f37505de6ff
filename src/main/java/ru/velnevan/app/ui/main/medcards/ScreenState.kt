/*
 * Screen states: Loading initially, then Content with widget items, or Error.
 */
package ru.velnevan.app.ui.main.medcards

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
    object Error : ScreenState()
}
