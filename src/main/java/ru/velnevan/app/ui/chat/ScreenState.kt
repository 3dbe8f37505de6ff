/*
 * The chat screen is in one of three states, and only Content carries widget items to render.
 */
package ru.velnevan.app.ui.chat

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
    object Error : ScreenState()
}
