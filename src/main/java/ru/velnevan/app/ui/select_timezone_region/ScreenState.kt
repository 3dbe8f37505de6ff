/*
 * States the region screen can show: loading, error, or content holding widget items.
 */
package ru.velnevan.app.ui.select_timezone_region

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {

    class Content(val items: List<WidgetItem>) : ScreenState()

    object Loading : ScreenState()

    object Error : ScreenState()

}
