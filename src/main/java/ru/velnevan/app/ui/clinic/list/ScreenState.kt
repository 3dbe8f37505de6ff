/*
 * Screen state is either a singleton Loading marker or Content with widget items.
 */
package ru.velnevan.app.ui.clinic.list

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {

    object Loading : ScreenState()

    class Content(val items: List<WidgetItem>) : ScreenState()
}
