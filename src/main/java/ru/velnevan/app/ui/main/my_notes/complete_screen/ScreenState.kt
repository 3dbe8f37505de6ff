/*
 * The screen is either loading or showing a ready list of widget items.
 */
package ru.velnevan.app.ui.main.my_notes.complete_screen

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
