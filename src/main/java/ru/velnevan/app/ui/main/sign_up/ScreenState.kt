/*
 * Sign-up screen is loading, failed, or showing a list of widget items.
 */
package ru.velnevan.app.ui.main.sign_up

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(
        val items: List<WidgetItem>
    ) : ScreenState()
    object Error : ScreenState()
}
