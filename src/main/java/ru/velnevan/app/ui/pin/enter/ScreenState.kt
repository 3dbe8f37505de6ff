/*
 * Screen states: Loading with nothing to show, or Content holding a ProfilePresModel.
 */
package ru.velnevan.app.ui.pin.enter

sealed class ScreenState {
    class Content(val item: ProfilePresModel) : ScreenState()
    object Loading : ScreenState()
}
