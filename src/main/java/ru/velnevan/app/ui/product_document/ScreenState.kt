/*
 * States the documents screen renders: Loading with no data, or Content carrying row widgets.
 */
package ru.velnevan.app.ui.product_document

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()

    class Content(val items: List<WidgetItem>) : ScreenState()
}
