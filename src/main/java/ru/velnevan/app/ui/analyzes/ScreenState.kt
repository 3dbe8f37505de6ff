/*
 * What the screen renders: Loading at start, Error when loading fails, or Content with the
 * filtered widgets.
 */
package ru.velnevan.app.ui.analyzes

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading: ScreenState()
    object Error: ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
