/*
 * Sealed screen state: loading, error, or content holding a list of widget items.
 */
package ru.velnevan.app.ui.main.files

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {

    object Loading : ScreenState()
    object Error : ScreenState()

    class Content(val items: List<WidgetItem>) : ScreenState()
}
