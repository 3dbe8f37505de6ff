/*
 * Lab list screen states: Loading before data arrives, and Content holding the widgets to show.
 */
package ru.velnevan.app.ui.labaratory.lab_list

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
