/*
 * Either loading, or the ready list of widget items to render.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_popup

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
