/*
 * Loading while a code is checked; Content(item) tells whether it was accepted.
 */
package ru.velnevan.app.ui.activate_product

sealed class ScreenState {

    object Loading : ScreenState()
    class Content(val item: Boolean) : ScreenState()

}
