/*
 * Screen state for the medcard list: loading, or content rows.
 */
package ru.velnevan.app.ui.select_medcard

sealed class ScreenState {
    class Content(val items: List<MedcardsItemsPresModel>) : ScreenState()
    object Loading : ScreenState()
}
