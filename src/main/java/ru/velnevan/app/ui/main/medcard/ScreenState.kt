/*
 * Medcard screen state: loading, error, the card header with its animation and editable flags, or
 * a list of widget items.
 */
package ru.velnevan.app.ui.main.medcard

import ru.velnevan.widgets.base.WidgetItem

sealed class ScreenState {

    object Loading : ScreenState()
    object Error : ScreenState()

    class Medcard(
        val item: MedcardPresModel,
        val animated: Boolean,
        val editable: Boolean
    ) : ScreenState()

    class Content(val items: List<WidgetItem>) : ScreenState()
}
