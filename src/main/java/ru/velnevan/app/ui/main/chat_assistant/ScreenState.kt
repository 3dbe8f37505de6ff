/*
 * The three states of the chat assistant screen; only Content holds widget items to render.
 */
package ru.velnevan.app.ui.main.chat_assistant

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {

    class Content(
        val items: List<WidgetItem>,
    ) : ScreenState()

    object Loading : ScreenState()

    object Error : ScreenState()
}
