/*
 * File-picking screen states: loading, error, or content holding widget items.
 */
package ru.velnevan.app.ui.pick_my_files

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
    object Error : ScreenState()
}
