/*
 * Loading says whether the loader shows; Content holds the number to display.
 */
package ru.velnevan.app.ui.change_phone_number

sealed class ScreenState {
    class Loading(val loader: Boolean) : ScreenState()
    class Content(val item: String) : ScreenState()
}
