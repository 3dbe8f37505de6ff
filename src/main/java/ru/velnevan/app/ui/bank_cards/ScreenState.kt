/*
 * Screen states: Loading at start, Content with ready widgets, or Error after a failed load.
 */
package ru.velnevan.app.ui.bank_cards

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {

    class Content(val content: List<WidgetItem>) : ScreenState()
    object Loading : ScreenState()
    object Error : ScreenState()
}
