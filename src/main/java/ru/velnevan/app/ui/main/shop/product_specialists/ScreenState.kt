/*
 * Screen states: Loading at first, then Content with the widget rows.
 */
package ru.velnevan.app.ui.main.shop.product_specialists

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()

    class Content(
            val items: List<WidgetItem>
    ) : ScreenState()
}
