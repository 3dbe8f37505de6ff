/*
 * Screen states are Loading, Content with a list of widget items, or Appeal with one
 * ConfirmHandling, and a when over them is exhaustive.
 */
package ru.velnevan.app.ui.create_appeal

import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {
    object Loading : ScreenState()

    class Content(
        val items: List<WidgetItem>
    ) : ScreenState()

    class Appeal(
        val item: ConfirmHandling
    ) : ScreenState()
}
