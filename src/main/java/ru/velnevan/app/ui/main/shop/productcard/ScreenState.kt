/*
 * Product card screen is either loading or showing one ProductPresModel.
 */
package ru.velnevan.app.ui.main.shop.productcard

sealed class ScreenState {
    object Loading: ScreenState()
    class Content(val item: ProductPresModel)
        : ScreenState()
}
