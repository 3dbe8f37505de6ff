/*
 * States the country picker renders: a loading placeholder or a ready list of widget items.
 */
package ru.velnevan.app.ui.select_country

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items : List<WidgetItem>) : ScreenState()
}
