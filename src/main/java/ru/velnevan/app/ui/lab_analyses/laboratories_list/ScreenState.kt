/*
 * Screen states: Loading at start, Content with widget items, or Error after a failure.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_list

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
    object Error : ScreenState()
}
