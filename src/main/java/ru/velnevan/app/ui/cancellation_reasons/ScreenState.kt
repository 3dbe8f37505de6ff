/*
 * Loading until the reasons arrive, then Content with the reason widgets.
 */
package ru.velnevan.app.ui.cancellation_reasons

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    class Content(val items: List<WidgetItem>): ScreenState()
    object Loading: ScreenState()
}
