/*
 * Screen states: Loading at start, then Content with widgets or Error on failure.
 */
package ru.velnevan.app.ui.documents

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
    object Error : ScreenState()
}
