/*
 * Support screen states: Loading at first, then Content with ready widget items.
 */
package ru.velnevan.app.ui.support

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {

    object Loading : ScreenState()

    class Content(
        val items: List<WidgetItem>
    ) : ScreenState()
}
