/*
 * Loading comes before the mapped content, and Content carries the model that the popup binds.
 */
package ru.velnevan.app.ui.product_bought_popup

sealed class ScreenState {
    class Content(val item: ProductPresModel) : ScreenState()
    object Loading : ScreenState()
}
