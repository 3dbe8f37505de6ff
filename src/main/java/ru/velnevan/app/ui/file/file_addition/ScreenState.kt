/*
 * States for the file-addition screen: a loading placeholder, or a widget list delivered as either
 * Content or Refresh.
 */
package ru.velnevan.app.ui.file.file_addition

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {

    object Loading : ScreenState()

    class Content(val items: List<WidgetItem>) : ScreenState()

    class Refresh(val items: List<WidgetItem>) : ScreenState()

}
