/*
 * Screen states: Loading and Error carry no data, while Content holds the widget items to render.
 */
package ru.velnevan.app.ui.all_specializations

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading: ScreenState()
    object Error: ScreenState()
    class Content(val items: List<WidgetItem>): ScreenState()
}
