/*
 * Screen states: Loading has no data, Content holds the dialog items.
 */
package ru.velnevan.app.ui.dialogs.select_item_popup

import ru.velnevan.widgets.select_title.DialogItemPresModel

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val items: List<DialogItemPresModel>) : ScreenState()
}
