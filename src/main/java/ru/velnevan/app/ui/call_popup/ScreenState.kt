/*
 * Call popup states: Loading until data arrives, then Content holding the mapped item.
 */
package ru.velnevan.app.ui.call_popup

/**
 * Состояния экрана
 */
sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val item: CallPresModel) : ScreenState()
}
