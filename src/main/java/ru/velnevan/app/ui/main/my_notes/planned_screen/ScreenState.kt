/*
 * The screen is either loading or showing a list of widget items.
 */
package ru.velnevan.app.ui.main.my_notes.planned_screen

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    class Content(val items: List<WidgetItem>): ScreenState()
    object Loading: ScreenState()
}
