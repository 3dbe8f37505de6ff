/*
 * Loading is shown until the list arrives; Content then holds the mapped widget items.
 */
package ru.velnevan.app.ui.choice_communication

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading: ScreenState()
    class Content(val items: List<WidgetItem>): ScreenState()
}
