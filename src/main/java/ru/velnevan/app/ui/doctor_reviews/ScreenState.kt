/*
 * These are the three states the reviews screen can show, and only Content carries items.
 */
package ru.velnevan.app.ui.doctor_reviews

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {

    class Content(val items: List<WidgetItem>) : ScreenState()

    object Error : ScreenState()

    object Loading : ScreenState()
}
