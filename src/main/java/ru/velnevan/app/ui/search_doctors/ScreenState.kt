/*
 * Search screen states: loading, a list of widget items, or an error.
 */
package ru.velnevan.app.ui.search_doctors

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
    object Error : ScreenState()
}
