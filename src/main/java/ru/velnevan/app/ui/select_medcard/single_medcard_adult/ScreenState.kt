/*
 * Medcard list screen state: a Loading singleton, or Content holding widget items.
 */
package ru.velnevan.app.ui.select_medcard.single_medcard_adult

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {

    object Loading : ScreenState()
    class Content(val items: List<WidgetItem>) : ScreenState()
}
