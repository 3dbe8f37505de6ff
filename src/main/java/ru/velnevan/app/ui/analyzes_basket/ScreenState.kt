/*
 * Screen states: loading, error, or a list of widget items to render.
 */
package ru.velnevan.app.ui.analyzes_basket

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    class Content(val items: List<WidgetItem>) : ScreenState()
    object Loading : ScreenState()
    object Error : ScreenState()
}
