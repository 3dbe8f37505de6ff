/*
 * Models the screen as either loading or showing one appeal item.
 */
package ru.velnevan.app.ui.confirm_create_appeal

sealed class ScreenState {
    object Loading : ScreenState()

    class Content(val item: OrderInfoAppealPresModel) : ScreenState()
}
