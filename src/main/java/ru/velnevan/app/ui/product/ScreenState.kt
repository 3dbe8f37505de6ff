/*
 * Models the product screen as loading, failed, or showing a mapped product model.
 */
package ru.velnevan.app.ui.product

sealed class ScreenState {

    object Loading : ScreenState()
    object Error : ScreenState()

    class Content(val item: ProductPresModel) : ScreenState()
}
